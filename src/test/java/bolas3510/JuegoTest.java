/*
 * Checks the basic game flow on the emulated MIDlet: starting level 1 and setting it moving with a
 * key, leaving with the exit key, pausing when another screen covers the game and resuming with a
 * key, and quitting from the menu.
 */
package bolas3510;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class JuegoTest extends PruebaMIDlet {

	@Test
	public void jugarMuestraElNivel1YUnaTeclaLoPoneEnMarcha() throws Exception {
		assertTrue(actual() instanceof List);
		elige("Jugar");
		assertSame(pantalla, actual());
		assertEquals(1, pantalla.nivelActual);
		assertEquals(0, pantalla.estadoPartida);
		assertEquals("PULSA UNA TECLA PARA EMPEZAR", pantalla.letrero.cadena);
		short y = pantalla.bola[0].y;
		tecla(Canvas.FIRE);
		assertEquals(1, pantalla.estadoPartida);
		Thread.sleep(1500);
		assertTrue(pantalla.segundos < 96);
		assertTrue(pantalla.bola[0].y != y);
		assertEquals(3, Pantalla.vidasRestantes);
	}

	@Test
	public void laTeclaDeSalidaVuelveAlMenu() throws Exception {
		elige("Jugar");
		juegaSinHilos();
		// The raw key code -6 returns to the menu.
		pantalla.keyPressed(-6);
		assertTrue(actual() instanceof List);
	}

	@Test
	public void alOcultarseLaPantallaSePausaYUnaTeclaSigue() throws Exception {
		elige("Jugar");
		// Ocultarse antes de la primera tecla vuelve a arrancar el letrero, que sigue con un hilo
		pantalla.hideNotify();
		long inicio = System.currentTimeMillis();
		Thread.sleep(400);
		int pasos = 96 - pantalla.letrero.x;
		// The message advances by at most one step per 20 ms elapsed, plus 2, so it is moved by a
		// single thread.
		assertTrue(pasos <= (System.currentTimeMillis() - inicio) / 20 + 2);
		tecla(Canvas.FIRE);
		// Covering the game pauses it in state 0 with the continue message, and any key, here
		// LEFT, resumes it.
		Display.getDisplay(midlet).setCurrent(new Form("Llamada"));
		actual();
		assertEquals(0, pantalla.estadoPartida);
		assertEquals("PARA CONTINUAR PULSA UNA TECLA", pantalla.letrero.cadena);
		Display.getDisplay(midlet).setCurrent(pantalla);
		actual();
		tecla(Canvas.LEFT);
		assertEquals(1, pantalla.estadoPartida);
	}

	@Test
	public void salirTerminaElMIDlet() throws Exception {
		elige("Salir");
		// After "Salir" the emulator no longer holds this MIDlet as the current one.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
