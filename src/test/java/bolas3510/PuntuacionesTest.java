/*
 * Checks the high-score table: a game over above fifth place shifts the lower scores and names
 * down, an empty name is refused, the table survives a restart and is listed in the scores window,
 * and a low score returns straight to the menu.
 */
package bolas3510;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class PuntuacionesTest extends PruebaMIDlet {

	@Test
	public void unRecordPideNombreYQuedaEnSuPuesto() throws Exception {
		String[] nombres = {"ANA", "LUIS", "EVA", "JUAN", "PACO"};
		// 250 falls between 300 and 200, so it takes place 3, index 2.
		int[] puntos = {500, 300, 200, 100, 50};
		for (int i = 0; i < 5; i++) {
			midlet.campeones[i] = nombres[i];
			midlet.puntuaciones[i] = puntos[i];
		}
		pantalla.puntos = 250;
		midlet.gameOver();
		pantallaNombre nombre = (pantallaNombre) actual();
		assertEquals(250, midlet.puntuaciones[2]);
		assertEquals(200, midlet.puntuaciones[3]);
		assertEquals(100, midlet.puntuaciones[4]);
		// Sin nombre la pantalla sigue abierta
		Field campo = pantallaNombre.class.getDeclaredField("comando");
		campo.setAccessible(true);
		Command ok = (Command) campo.get(nombre);
		// With no name typed, the name screen stays open.
		nombre.commandAction(ok, nombre);
		assertSame(nombre, actual());
		nombre.celda.setString("PEPET");
		nombre.commandAction(ok, nombre);
		assertTrue(actual() instanceof List);
		assertEquals("PEPET", midlet.campeones[2]);
		assertEquals("EVA", midlet.campeones[3]);
		assertEquals("JUAN", midlet.campeones[4]);

		// Se conservan tras arrancar otra vez el MIDlet
		reinicia();
		assertEquals("PEPET", midlet.campeones[2]);
		assertEquals(250, midlet.puntuaciones[2]);
		elige("Puntuaciones");
		VentanaTexto ventana = (VentanaTexto) actual();
		assertTrue(((StringItem) ventana.get(0)).getText().indexOf("3. PEPET 250") >= 0);
		ventana.commandAction(ventana.exitCommand, ventana);
		List menu = (List) actual();
		// Closing the scores window reselects "Puntuaciones" in the rebuilt menu.
		assertEquals("Puntuaciones", menu.getString(menu.getSelectedIndex()));
	}

	@Test
	public void pocosPuntosVuelvenAlMenu() throws Exception {
		// 0 is not above the empty table's 0, so no name is asked for.
		pantalla.puntos = 0;
		midlet.gameOver();
		assertTrue(actual() instanceof List);
	}
}
