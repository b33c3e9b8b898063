/*
 * Moves a sprite left and right along platforms and up and down ladders, one step per tick of the
 * Sprite thread through accion, and picks the frame sequence that matches the movement. incremento
 * and incrementoY start at zero and set the direction. accion moves only when haySuelo or
 * hayEscalera finds support at the foot point. anima steps through the chosen sequence, and dibuja
 * draws the current frame.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

public class Pepet extends Sprite {
	short incremento;
	short incrementoY;
	short xPie,yPie;
	short altoImagen,anchoImagen;
	Pantalla pantalla;
	short numSprite;
	short secuenciaDerecha[]= {0, 1, 2, 1};
	short secuenciaIzquierda[]={3, 4, 5, 4};
	short secuenciaEscalera[]={8, 9};
	short disparar[]={6, 7};
	short secuencia[];
	short indiceSecuencia;
	boolean preparadoDisparar;
	public Pepet( Pantalla pantalla, short[] arrayImagen,short x, short y, short anchoImagen, short altoImagen){
		super(arrayImagen, x, y, anchoImagen, altoImagen,20);
		this.pantalla=pantalla;
		this.altoImagen=altoImagen;
		this.anchoImagen=anchoImagen;
		incremento=0;
		incrementoY=0;
		xPie=3;
		yPie=12;
		indiceSecuencia=0;
		secuencia=secuenciaDerecha;
		preparadoDisparar=true;
	}
	void accion() {
		if(incremento>0) {
			// Tests the right foot column x+7 one row under the 13-row frame; a platform matches
			// only if its y equals that row exactly, e.g. x=20,y=50 needs a platform at y=63
			// spanning 27.
			if(haySuelo(x+8-1,y+13)) {
				x+=incremento;
				preparadoDisparar=true;
				if(secuencia!= secuenciaDerecha) {
					secuencia=secuenciaDerecha;
				}
			}
		}
		if(incremento<0) {
			if(haySuelo(x,y+13)) {
				x+=incremento;
				preparadoDisparar=true;
				if(secuencia!= secuenciaIzquierda) {
					secuencia=secuenciaIzquierda;
				}
			}
		}
		if(incrementoY>0) {
			// Going down tests one row below the foot, while going up tests the foot row itself.
			if(hayEscalera(x+xPie,y+yPie+1)) {
				y+=incrementoY;
				preparadoDisparar=false;
				if(secuencia!= secuenciaEscalera) {
					secuencia=secuenciaEscalera;
					// The index resets because the ladder sequence has only 2 frames, so an index
					// of 2 or 3 left from a walk sequence would overrun it.
					indiceSecuencia=0;
				}
			}
		}
		if(incrementoY<0) {
			if(hayEscalera(x+xPie,y+yPie)) {
				y+=incrementoY;
				preparadoDisparar=false;
				if(secuencia!= secuenciaEscalera) {
					secuencia=secuenciaEscalera;
					indiceSecuencia=0;
				}
			}
		}
	}
	protected void anima() {
		if(incremento!= 0|| incrementoY!=0) {
			indiceSecuencia++;
			// Wraps after the last frame, so right walking cycles 0,1,2,1.
			if(indiceSecuencia==secuencia.length) {
				indiceSecuencia=0;
			}
		}
	}
	 private boolean haySuelo(int x, int y) {
		for (int i = 0; i < pantalla.numPlataformas; i++) {
			if (pantalla.plataformas[i].y==y) {
				if ((x >= pantalla.plataformas[i].x)&&(x <= pantalla.plataformas[i].x2)) {
					return true;
				}
			}
		}
		return false;
	}
	private boolean hayEscalera(int x, int y) {
		for (int i = 0; i < pantalla.numEscaleras; i++) {
			if (pantalla.escaleras[i].esEscalera(x,y)) {
				return true;
			}
		}
		return false;
	}
	public void dibuja(DirectGraphics g){
		// Frames sit side by side 8 pixels apart, so frame 5 starts at offset 40 in rows
		// anchoImagen long.
		g.drawPixels(mapaBits,true,secuencia[indiceSecuencia]*8,anchoImagen,x, y,8,13,0,DirectGraphics.TYPE_USHORT_4444_ARGB);
	}
}
