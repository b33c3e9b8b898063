/*
 * Drives the purchase flow through PruebaMIDlet's helpers on an emulated MIDlet. It checks that
 * "Continuar" resumes at the lost level, that beating level 10 offers the expansion and freezes
 * the game with its code saved, that a wrong code changes nothing, and that a purchase resumes the
 * frozen game and moves the next offer to level 20. reinicia checks that the data survives a
 * restart.
 */
package bolas3510;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class AmpliacionTest extends PruebaMIDlet {

	/**
	 * Returns the text of the StringItem at the given index of the form.
	 */
	private String texto(ActivarNiveles forma, int item) {
		return ((StringItem) forma.get(item)).getText();
	}

	private boolean menuTiene(String opcion) throws Exception {
		return indice(opcion) >= 0;
	}

	@Test
	public void continuarEmpiezaEnElNivelDondeSePerdio() throws Exception {
		elige("Continuar");
		assertEquals(1, pantalla.nivelActual);
		pantalla.comienzaNivel(7);
		juegaSinHilos();
		pantalla.puntos = 0;
		Pantalla.vidasRestantes = 1;
		pantalla.vidaMenos();
		pasaLetrero();
		tecla(Canvas.FIRE);
		assertTrue(actual() instanceof List);
		reinicia();
		elige("Continuar");
		assertSame(pantalla, actual());
		assertEquals(7, pantalla.nivelActual);
		assertEquals(3, Pantalla.vidasRestantes);
		assertEquals(0, pantalla.puntos);
	}

	// Desde el menu, supera el nivel con 2 vidas y 100 puntos
	private Displayable terminaNivel(int nivel) throws Exception {
		elige("Jugar");
		pantalla.comienzaNivel(nivel);
		juegaSinHilos();
		Pantalla.vidasRestantes = 2;
		pantalla.puntos = 100;
		superaNivel();
		// With segundos at 0 the score stays at 100, as the purchase test checks after resuming.
		pantalla.segundos = 0;
		tecla(Canvas.FIRE);
		return actual();
	}

	@Test
	public void alSuperarElNivel10SeOfreceLaAmpliacionYLaPartidaQuedaCongelada() throws Exception {
		ActivarNiveles oferta = (ActivarNiveles) terminaNivel(10);
		String codigo = midlet.codigoGuardado;
		assertEquals(4, codigo.length());
		// The offer text contains the four-digit code just saved in the MIDlet.
		assertTrue(texto(oferta, 1).indexOf("MOVI 23" + codigo) >= 0);
		// Se guarda el codigo ofrecido; se cambia por uno de tres cifras, que vuelve con cuatro
		RecordStore rs = RecordStore.openRecordStore("Codigo", false);
		byte[] guardado = rs.getRecord(1);
		// Putting the two saved bytes back together big-endian gives the same number as the hex
		// code.
		assertEquals(Integer.parseInt(codigo, 16), (guardado[0] & 0xFF) << 8 | guardado[1] & 0xFF);
		rs.setRecord(1, new byte[] {0x0e, (byte) 0xac}, 0, 2);
		rs.closeRecordStore();
		codigo = "0eac";
		// Accepting the offer leads on to the record screen, because 100 points beats the empty
		// table.
		oferta.commandAction(oferta.si, oferta);
		assertTrue(actual() instanceof pantallaNombre);
		midlet.menuInicialDone(0);
		assertTrue(menuTiene("Introducir código"));

		reinicia();
		assertTrue(menuTiene("Introducir código"));
		// On restart, startApp pads the three-digit 0xeac to "0eac".
		assertEquals(codigo, midlet.codigoGuardado);
		elige("Continuar");
		ActivarNiveles aviso = (ActivarNiveles) actual();
		// With a frozen game, "Continuar" shows the type 3 form, which repeats the code, and
		// accepting it returns to the menu.
		assertEquals(3, aviso.tipo);
		assertTrue(texto(aviso, 0).indexOf("MOVI 23" + codigo) >= 0);
		aviso.commandAction(aviso.si, aviso);
		assertTrue(actual() instanceof List);
	}

	@Test
	public void unCodigoErroneoNoCambiaNada() throws Exception {
		ActivarNiveles oferta = (ActivarNiveles) terminaNivel(10);
		oferta.commandAction(oferta.si, oferta);
		midlet.menuInicialDone(0);
		elige("Introducir código");
		ActivarNiveles entrada = (ActivarNiveles) actual();
		entrada.celda.setString("12345");
		entrada.commandAction(entrada.si, entrada);
		Alert aviso = (Alert) actual();
		assertEquals("El código introducido es incorrecto.", aviso.getString());
		assertTrue(midlet.esperaCodigo);
		assertEquals(0, Breakball.SMS_MANDADO);
		entrada.commandAction(entrada.volver, entrada);
		assertTrue(menuTiene("Introducir código"));
	}

	@Test
	public void laCompraSigueLaPartidaCongeladaYLaOfertaPasaAlNivel20() throws Exception {
		ActivarNiveles oferta = (ActivarNiveles) terminaNivel(10);
		oferta.commandAction(oferta.si, oferta);
		midlet.menuInicialDone(0);
		actual();
		// Calls the purchase directly and skips entering the code.
		midlet.haCompradoJuego();
		assertSame(pantalla, actual());
		// The frozen record holds level 11, so play resumes there with the saved 100 points and 2
		// lives.
		assertEquals(11, pantalla.nivelActual);
		assertEquals(100, pantalla.puntos);
		assertEquals(2, Pantalla.vidasRestantes);
		assertEquals(1, Breakball.SMS_MANDADO);
		midlet.menuInicialDone(0);
		assertFalse(menuTiene("Introducir código"));
		reinicia();
		assertEquals(1, Breakball.SMS_MANDADO);
		elige("Continuar");
		assertSame(pantalla, actual());
		// El nivel 10 ya no se ofrece; el 20 si
		midlet.menuInicialDone(0);
		// With one purchase made, beating level 10 goes straight on to level 11; level 20 brings
		// up the offer.
		assertSame(pantalla, terminaNivel(10));
		assertEquals(11, pantalla.nivelActual);
		midlet.menuInicialDone(0);
		assertTrue(terminaNivel(20) instanceof ActivarNiveles);
	}
}
