/*
 * Holds a platform span from x to x2=x+ancho, with y2 four rows below y.
 */
package bolas3510;

public class Plataforma implements Constantes{
	short x,y,x2,y2;
	short anchoPlataforma,anchoImagen;
	public Plataforma(short x, short y, short ancho){
		anchoPlataforma=ancho;
		this.x=x;
		this.y=y;
		this.x2=(short)(x+ancho);
		this.y2=(short)(y+4);
	}
}
