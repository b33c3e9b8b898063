package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

/**
 * Texto pasando por la pantalla.
 */
public class Texto extends Sprite {
	String cadena;
	short anchoLetra;// Una letra
	short altoLetra;
	short anchoFuentes;// Todas las fuentes juntas
	boolean haPasado;
	short[] numeros;

	public Texto(short[] fuentes, short[] numeros, short numLetras, short anchoLetra, short altoLetra) {
		// All letters sit in one row, so the bitmap is numLetras*anchoLetra pixels wide.
		super(fuentes, (short) 0, (short) 0, (short) (numLetras * anchoLetra), altoLetra, 20);
		this.numeros = numeros;
		this.altoLetra = altoLetra;
		this.anchoLetra = anchoLetra;
		this.anchoFuentes = (short) (numLetras * anchoLetra);
		cadena = "";
	} // constructora del mensaje

	void activar( int y, String cadena ) {
		this.cadena = cadena;
		this.x = 96;
		this.y = (short) y;
		this.start();
		this.haPasado = false;
	}

	void quitar() {
		this.stop();
	}

	void accion() {
		x--;//Ir hacia la izquierda
		// Equality works because x drops by exactly 1 per tick. Each letter takes anchoLetra plus the
		// one-pixel gap, so 5 letters of width 6 reset at x = -35.
		if( x == - ( cadena.length() * ( anchoLetra + 1 ) ) ) {// Ha salido totalmente por la izquierda
			x = 96; //a la derecha
		}
		// Once set, haPasado stays true until the next activar.
		if( x < 70 ) {
			haPasado = true;
		}
	}

	/**
	 * Dibuja la cadena letra a letra en las coordenadas correspondientes
	 */
	public void dibuja( DirectGraphics g ) {
		short xL = x; //xLetra
		for( int i = 0; i < cadena.length(); i = i + 1 ) {
			byte caracter = (byte)cadena.charAt( i );
			// Characters outside both ranges draw nothing but still advance the cursor.
			if( caracter >= 65 && caracter <= 91 ) //Letras
			{
				g.drawPixels( mapaBits, true, ( caracter - 65 ) * anchoLetra, anchoFuentes, xL, y, anchoLetra, altoLetra, 0, DirectGraphics.TYPE_USHORT_4444_ARGB );
			}
			if( caracter >= 48 && caracter <= 57 ) //numeros
			{
				// The digit bitmap always has a row length of 160.
				g.drawPixels( numeros, true, ( caracter - 48 ) * anchoLetra, 160, xL, y, anchoLetra, altoLetra, 0, DirectGraphics.TYPE_USHORT_4444_ARGB );
			}
			// Leaves a one-pixel gap between glyphs.
			xL = (short)( xL + anchoLetra + 1 );
		}
	}
}
