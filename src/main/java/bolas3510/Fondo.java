package bolas3510;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fondo del rectangulo de juego: una imagen en la que se pintan plataformas y escaleras.
 */
public class Fondo {
	Image imagen;
	Graphics g;
	DirectGraphics dg;

	public Fondo(int color) {
		reset(color, (short) 96, (short) 65);
	}

	// Imagen nueva del tamaño indicado, rellena del color
	void reset(int color, short ancho, short alto) {
		imagen = Image.createImage(ancho, alto);
		g = imagen.getGraphics();
		dg = DirectUtils.getDirectGraphics(g);
		g.setColor(color);
		g.fillRect(0, 0, ancho, alto);
	}

	void dibuja(Graphics g) {
		g.drawImage(imagen, 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	// Repite la pieza hacia la derecha desde x a lo largo de anchoTotal pixeles
	void repetirHorizontal(short[] pieza, short x, short y, short anchoPieza, short altoPieza, short anchoTotal) {
		for (int i = 0; i < anchoTotal; i += anchoPieza) {
			dg.drawPixels(pieza, true, 0, anchoPieza, x + i, y, Math.min(anchoPieza, anchoTotal - i), altoPieza, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		}
	}

	// Repite la pieza hacia abajo desde y a lo largo de altoTotal pixeles
	void repetirVertical(short[] pieza, short x, short y, int altoTotal, short anchoPieza, short altoPieza) {
		for (int j = 0; j < altoTotal; j += altoPieza) {
			dg.drawPixels(pieza, true, 0, anchoPieza, x, y + j, anchoPieza, Math.min(altoPieza, altoTotal - j), 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		}
	}
}
