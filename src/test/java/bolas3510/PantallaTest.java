/*
 * Tests the game screen after "Jugar": level contents, movement, bullets, the rope, prizes, lives
 * and level completion. Most tests call juegaSinHilos and then step the sprites by calling
 * accion() directly, so positions and scores follow exact counts. pixelDelFondo reads the
 * background image to check what was painted on it.
 */
package bolas3510;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class PantallaTest extends PruebaMIDlet {

	@Before
	public void juega() throws Exception {
		elige("Jugar");
		actual();
	}

	/**
	 * Returns the background pixel's RGB with the alpha byte masked off.
	 */
	private int pixelDelFondo(int x, int y) {
		int[] pixel = new int[1];
		pantalla.fondo.imagen.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	@Test
	public void cadaNivelCargaSusBolasPlataformasYEscaleras() throws Exception {
		pantalla.comienzaNivel(2);
		assertEquals(3, Pantalla.cuerdasDisponibles);
		assertEquals(1, pantalla.numBolas);
		assertEquals(72, pantalla.bola[0].x);
		assertEquals(2, pantalla.numPlataformas);
		assertEquals(32, pantalla.plataformas[1].x);
		assertEquals(64, pantalla.plataformas[1].x2);
		assertEquals(1, pantalla.numEscaleras);
		assertEquals(32, pantalla.escaleras[0].y);
		assertEquals(64, pantalla.escaleras[0].y2);
		// Level 2 paints a platform over this pixel; level 3 rebuilds the background and leaves
		// the plain colour there.
		assertTrue(pixelDelFondo(56, 33) != 12566527);
		// El fondo se rehace: la plataforma del nivel anterior desaparece
		pantalla.comienzaNivel(3);
		assertEquals(3, pantalla.numPlataformas);
		assertEquals(12566527, pixelDelFondo(56, 33));
		// Level 100 has four balls, and the fourth is size 3.
		pantalla.comienzaNivel(100);
		assertEquals(4, pantalla.numBolas);
		assertEquals(3, pantalla.bola[3].tamano);
	}

	/**
	 * Holds the key for the given number of accion() steps, then releases it.
	 */
	private void mueve(int accion, int veces) {
		pantalla.keyPressed(pantalla.getKeyCode(accion));
		for (int i = 0; i < veces; i++) {
			pantalla.jugador.accion();
		}
		pantalla.keyReleased(pantalla.getKeyCode(accion));
	}

	@Test
	public void pepetAndaSobrePlataformasYSubePorEscaleras() throws Exception {
		pantalla.comienzaNivel(2);
		juegaSinHilos();
		Pepet pepet = pantalla.jugador;
		mueve(Canvas.UP, 10);
		// Ten steps up from the start leave y at 51, and eight steps right put Pepet on the ladder
		// at x 40.
		assertEquals(51, pepet.y);
		mueve(Canvas.RIGHT, 8);
		assertEquals(40, pepet.x);
		// Sube hasta quedar de pie sobre la plataforma (y = 32)
		mueve(Canvas.UP, 50);
		// A y of 19 puts Pepet 13 pixels above the platform's top edge at 32.
		assertEquals(32 - 13, pepet.y);
		// Anda sobre ella hasta su borde, sin caer
		mueve(Canvas.RIGHT, 50);
		// Walking right stops at x 58 on the platform's edge, and DOWN away from the ladder does
		// not move him.
		assertEquals(58, pepet.x);
		mueve(Canvas.DOWN, 10);
		assertEquals(32 - 13, pepet.y);
		mueve(Canvas.LEFT, 18);
		// Walking 18 steps left returns to the ladder, and going down reaches the floor at y 51
		// again.
		mueve(Canvas.DOWN, 50);
		assertEquals(51, pepet.y);
	}

	@Test
	public void unaBolaAlcanzadaSeParteYPuntua() throws Exception {
		pantalla.comienzaNivel(13);
		juegaSinHilos();
		pantalla.puntos = 100;
		Bola bola = pantalla.bola[0];
		bola.x = 30;
		bola.y = 20;
		// Three presses leave two bullets in flight and the score at 97.
		tecla(Canvas.FIRE);
		tecla(Canvas.FIRE);
		tecla(Canvas.FIRE);
		assertTrue(pantalla.bala[0].disparada && pantalla.bala[1].disparada);
		assertEquals(97, pantalla.puntos);
		// The bullet is stepped until it hits the ball, at most 30 times, and is spent on impact.
		for (int i = 0; i < 30 && !bola.impactada; i++) {
			pantalla.bala[0].accion();
		}
		assertFalse(pantalla.bala[0].disparada);
		// Each split is scored by the size of the ball hit: a size 3 ball gives +10 and two balls,
		// a size 2 ball gives +20, and a size 1 ball gives +30 and disappears, so the score goes
		// 107, 127, 157.
		pantalla.compruebaImpactos();
		assertEquals(2, pantalla.numBolas);
		assertEquals(2, pantalla.bola[1].tamano);
		assertEquals(107, pantalla.puntos);
		pantalla.bola[1].impactada = true;
		pantalla.compruebaImpactos();
		assertEquals(3, pantalla.numBolas);
		assertEquals(1, pantalla.bola[1].tamano);
		assertEquals(127, pantalla.puntos);
		pantalla.bola[1].impactada = true;
		pantalla.compruebaImpactos();
		assertEquals(2, pantalla.numBolas);
		assertEquals(157, pantalla.puntos);
	}

	// La cuerda sube a mano, sin su hilo, hasta recogerse o dar los pasos
	private void subeCuerda(int pasos) {
		pantalla.cuerda.stop();
		for (int i = 0; i < pasos && pantalla.cuerda.estado > 0; i++) {
			pantalla.cuerda.accion();
		}
	}

	@Test
	public void laCuerdaGastaUnaYSubeHastaUnaPlataformaOElTecho() throws Exception {
		pantalla.comienzaNivel(2);
		juegaSinHilos();
		Cuerda cuerda = pantalla.cuerda;
		tecla(Canvas.FIRE);
		assertEquals(2, Pantalla.cuerdasDisponibles);
		assertFalse(pantalla.bala[0].disparada);
		cuerda.stop();
		tecla(Canvas.FIRE);
		assertEquals(2, Pantalla.cuerdasDisponibles);
		subeCuerda(100);
		// Bajo la plataforma (y = 32..36) se para en ella
		assertEquals(36, cuerda.y);
		// At x 0 no platform lies above, so the rope climbs to the ceiling at 0.
		pantalla.jugador.x = 0;
		tecla(Canvas.FIRE);
		subeCuerda(100);
		assertEquals(0, cuerda.y);
	}

	@Test
	public void laBolaQueTocaLaCuerdaSeParte() throws Exception {
		pantalla.comienzaNivel(2);
		juegaSinHilos();
		tecla(Canvas.FIRE);
		subeCuerda(20);
		Cuerda cuerda = pantalla.cuerda;
		Bola bola = pantalla.bola[0];
		// Placed 3 pixels left of the rope's centre, the ball is marked as hit and the rope is
		// pulled in; the split leaves two balls.
		bola.x = (short) (cuerda.xCentral - 3);
		bola.y = 40;
		bola.y0 = 40;
		bola.accion();
		assertTrue(bola.impactada);
		assertEquals(0, cuerda.estado);
		pantalla.compruebaImpactos();
		assertEquals(2, pantalla.numBolas);
	}

	@Test
	public void elObjetoCogidoDaSuPremio() throws Exception {
		juegaSinHilos();
		Objeto objeto = pantalla.objeto;
		// Both prize types are caught (state 3), giving 40 points, 4 lives and 5 ropes in total.
		for (int tipo = 0; tipo < 2; tipo++) {
			objeto.activar(pantalla.jugador.x, tipo);
			objeto.stop();
			for (int i = 0; i < 70 && objeto.estado == 1; i++) {
				objeto.accion();
			}
			assertEquals(3, objeto.estado);
		}
		assertEquals(40, pantalla.puntos);
		assertEquals(4, Pantalla.vidasRestantes);
		assertEquals(5, Pantalla.cuerdasDisponibles);
	}

	@Test
	public void cadaToqueQuitaUnaVidaYElUltimoTerminaLaPartida() throws Exception {
		pantalla.comienzaNivel(4);
		juegaSinHilos();
		Bola bola = pantalla.bola[0];
		bola.x = pantalla.jugador.x;
		bola.y = pantalla.jugador.y;
		// A touch costs one life and shows the count, and FIRE restarts the same level with the
		// ball back at x 72.
		assertTrue(pantalla.compruebaTocado());
		assertEquals(2, Pantalla.vidasRestantes);
		assertEquals("TE QUEDAN 2 VIDAS", pantalla.letrero.cadena);
		tecla(Canvas.FIRE);
		assertEquals(0, pantalla.estadoPartida);
		assertEquals(4, pantalla.nivelActual);
		assertEquals(72, pantalla.bola[0].x);
		Pantalla.vidasRestantes = 1;
		pantalla.vidaMenos();
		assertEquals("HAS PERDIDO", pantalla.letrero.cadena);
		// Una llamada con el letrero a la vista no pierde la partida
		pantalla.hideNotify();
		assertEquals("HAS PERDIDO", pantalla.letrero.cadena);
		tecla(Canvas.FIRE);
		assertEquals(3, pantalla.estadoPartida);
		pasaLetrero();
		tecla(Canvas.FIRE);
		assertTrue(actual() instanceof List);
	}

	@Test
	public void alSuperarElNivelSumaElTiempoYCargaElSiguiente() throws Exception {
		juegaSinHilos();
		superaNivel();
		assertEquals("NIVEL 1 SUPERADO        0 PUNTOS", pantalla.letrero.cadena);
		// The level's points come from the remaining time: 40 seconds give 200 and load level 2.
		// Beating level 100 sets state 7 with the ENHORABUENA message, then the record screen.
		pantalla.segundos = 40;
		tecla(Canvas.FIRE);
		assertEquals(200, pantalla.puntos);
		assertEquals(2, pantalla.nivelActual);
		assertEquals(1, pantalla.numBolas);
		assertEquals(0, pantalla.estadoPartida);
		pantalla.comienzaNivel(100);
		juegaSinHilos();
		superaNivel();
		tecla(Canvas.FIRE);
		assertEquals(7, pantalla.estadoPartida);
		assertTrue(pantalla.letrero.cadena.startsWith("ENHORABUENA"));
		pasaLetrero();
		tecla(Canvas.FIRE);
		assertTrue(actual() instanceof pantallaNombre);
	}
}
