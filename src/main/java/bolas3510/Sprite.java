package bolas3510;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Calculo de posiciones y velocidades usando un Thread separado.
 * Dibujado usando DirectGraphics. Las imagenes y mascaras se mapean en mapearImagen.
 */
public abstract class Sprite implements Runnable, Constantes {
	protected short[] mapaBits;
	protected short x, y;

	/**
	 * volatile so the run loop's thread sees the null written by stop().
	 */
	private volatile Thread animationThread = null;
	private final int MILLIS_PER_TICK;// duracion de cada ciclo en ms
	protected int ancho;//Ancho imagen
	protected int alto;//Alto imagen
	long startTime, timeTaken; //Tiempo de cada accion

	/**
	 * With a tick of 0, run never waits and only yields between actions.
	 */
	public Sprite() {
		MILLIS_PER_TICK = 0;
		ancho = 0;
		alto = 0;
	}

	/**
	 * Constructora del sprite.
	 * 
	 * @param BitMap pixeles de la imagen
	 * @param x Posicion en X
	 * @param y Posicion en Y
	 * @param ancho Ancho de la imagen. NO del array
	 * @param alto Alto de la imagen. NO del array
	 * @param CicloReloj cuanto se queda en espera entre acciones. Nos deja la velocidad. Es un Time Out de espera en el wait();
	 */
	public Sprite( short[] BitMap, short x, short y, short ancho, short alto, int CicloReloj) {
		MILLIS_PER_TICK = CicloReloj;
		mapaBits = BitMap;
		this.x = x;
		this.y = y;
		this.ancho = ancho;
		this.alto = alto;
	}

	/**
	 * Funcion para mapear la imagen.
	 * @param mapa pixeles de la imagen
	 * @param imagen imagen original
	 * @param mascara  null si no se va a usar
	 */
	static void mapearImagen( short mapa[], Image imagen, Image mascara ) {

		int ancho = imagen.getWidth();
		int alto = imagen.getHeight();

		Graphics g = imagen.getGraphics(); // Graphics de la imagen.
		DirectGraphics dg = DirectUtils.getDirectGraphics( g );// Envuelve el objeto Graphics en un objeto DirectGraphics.
		// mapa must hold at least ancho*alto entries.
		dg.getPixels( mapa, 0, ancho, 0, 0, ancho, alto, DirectGraphics.TYPE_USHORT_4444_ARGB );

		if( mascara != null ) {
			// Obtiene graficos de mascara.
			g = mascara.getGraphics();
			dg = DirectUtils.getDirectGraphics( g );

			short[] mapaMascara = new short[ ancho * alto ];//Array del tama&ntilde;o de la imagen
			// The mask is read with the image's own size and indexing, so it must match the
			// image's dimensions.
			dg.getPixels( mapaMascara, 0, ancho, 0, 0, ancho, alto, DirectGraphics.TYPE_USHORT_4444_ARGB );

			// Recorre la mascara con un bucle
			int tam = ancho * alto;
			for( int i = 0; i < tam; i++ ) {
				// compara cada pixel de la mascara
				if( mapaMascara[ i ] == - 4096 )// 0xF000: negro opaco en ARGB 4444
				{
					mapa[ i ] &= 0xfff;// Quita el alfa: el pixel queda transparente
				}
			}
		}

	}
	/**
	 * DrawPixel dibuja la imagen en función del color de cada píxel.
	 * @param g dejar DirectGraphics
	 */
	public void dibuja( DirectGraphics g ) {
		g.drawPixels( mapaBits, true, 0, ancho, x, y, ancho, alto, 0, DirectGraphics.TYPE_USHORT_4444_ARGB );//Desde 0 ancho*alto. es array COMPLETO.
	}

	// Empieza los threads.
	void start() {
		// Starting again replaces the thread. The old loop ends at its next check because it is no
		// longer animationThread.
		animationThread = new Thread( this );
		animationThread.start();
	}

	// Fin.
	void stop() {
		// Does not interrupt. The loop ends after the current wait, at most one tick later.
		animationThread = null;
	}

	abstract void accion(); //funcion abstracta

	// Esta funcion hace el calculo de coordenadas en un hilo separado. cada vez que hace una accion se queda en espera.
	public void run() {
		// Local: a loop started later must not overwrite the thread that this loop checks.
		Thread currentThread = Thread.currentThread();

		// Any exception, including one from accion, ends this sprite's loop silently.
		try {
			// Bucle que se repite mientras este hilo sea el de animacion.
			while( currentThread == animationThread ) {
				startTime = System.currentTimeMillis();
				// Muevelo!
				accion();
				// Tiempo empleado en hacer los calculos
				timeTaken = System.currentTimeMillis() - startTime;

				// With a 20 ms tick and an action taking 3 ms, it waits 17 ms.
				if( timeTaken < MILLIS_PER_TICK ) {// Sobra tiempo en el ciclo: esperamos
					synchronized( this ) {
						wait( MILLIS_PER_TICK - timeTaken ); // MILLIS_PER_TICK - timeTaken = tiempo restante hasta completar la velocidad prevista del juego.
					}
				} else {
					Thread.yield();// cede el procesador
				}
			} // fin while
		} catch( Exception e ) {}
	}

}
