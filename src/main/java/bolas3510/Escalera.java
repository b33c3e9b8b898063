package bolas3510;

/**
 * Escalera de 8 pixeles de ancho entre y e y2.
 */
public class Escalera {
	short x, y, y2;

	public Escalera(short x, short y, short alto) {
		this.x = x;
		this.y = y;
		this.y2 = (short) (y + alto);
	}

	/**
	 * Subiendo, el pie llega hasta la fila de encima de la plataforma de arriba (y - 1);
	 * bajando, hasta la de encima del nivel de abajo (y2 - 1).
	 */
	boolean esEscalera(int x, int y) {
		return x >= this.x && x < this.x + 8 && y >= this.y && y < y2;
	}
}
