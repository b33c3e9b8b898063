package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

/**
 * Cuerda que lanza Pepet: la punta sube desde yInicial hasta una plataforma o el techo.
 */
public class Cuerda extends Sprite {
	byte estado; // 0 - recogida, 1 - subiendo
	short yInicial, xCentral;
	Pantalla pantalla;

	public Cuerda(Pantalla pantalla, short[] punta, short x, short y, short ancho, short alto) {
		super(punta, x, y, ancho, alto, 20);
		this.pantalla = pantalla;
		estado = 0;
	}

	void dispara(short x, short y) {
		// Con una cuerda fuera no se lanza otra
		if (estado == 0) {
			this.x = x;
			this.y = y;
			yInicial = y;
			xCentral = (short) (x + ancho / 2);
			estado = 1;
			Pantalla.cuerdasDisponibles--;
			start();
		}
	}

	void accion() {
		y--;
		// Se recoge al llegar al techo o a una plataforma
		boolean choca = y <= 0;
		for (int i = 0; i < pantalla.numPlataformas; i++) {
			Plataforma p = pantalla.plataformas[i];
			if (xCentral >= p.x && xCentral <= p.x2 && y >= p.y && y <= p.y2) {
				choca = true;
			}
		}
		if (choca) {
			estado = 0;
			stop();
		}
	}

	public void dibuja(Graphics g, DirectGraphics dg) {
		g.setColor(128, 64, 0);
		g.drawLine(xCentral, y, xCentral, yInicial);
		dg.drawPixels(mapaBits, true, 0, ancho, x, y, ancho, alto, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	}
}
