/*
 * A bullet sprite that, once fired, rises two pixels per action until it passes the top, enters a
 * platform rectangle, or lands inside a ball, which it flags as impactada for Pantalla to act on.
 * disparada controls both drawing and the ball test, so a bullet stopped by a platform in the same
 * step cannot also hit a ball.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

public class Bala extends Sprite {

    boolean disparada;
    Pantalla pantalla;
    short altoImagen, anchoImagen;

    public Bala(Pantalla pantalla, short[] arrayImagen, short x, short y, short ancho, short alto) {
        super(arrayImagen, x, y, ancho, alto, 8);
        this.pantalla = pantalla;
        this.altoImagen = alto;
        this.anchoImagen = ancho;
    }

    void accion() {
        y = (short) (y-2);
        //Borra bala si alcanza la parte superior
        if (y<-4) {
            stop();
            disparada = false;
        }
        //Borra bala si alcanza una plataforma
        for (int i=0; i<pantalla.numPlataformas; i++) {
            if (x>=pantalla.plataformas[i].x && x<=pantalla.plataformas[i].x2) {
                if (y>=pantalla.plataformas[i].y && y<=pantalla.plataformas[i].y2) {
                    stop();
                    disparada = false;
                }
            }
        }
        //Borra bala y marca bola impactada
        balaAlcanzaBola();
    }

    protected void balaAlcanzaBola() {
        if (disparada) {
            for (int i=0; i<pantalla.numBolas; i++) {
                // Tests the point one pixel to the right of x at the bullet's top edge, using the
                // ball's circle test.
                if (pantalla.bola[i].puntoInterior(x + 1, y)) {
                    stop();
                    disparada = false;
                    pantalla.bola[i].impactada = true;
                }
            }
        }
    }

    void dispara(short x, short y) {
        disparada = true;
        this.x = x;
        this.y = y;
        start();
    }
   public void dibuja(DirectGraphics g) {
       if (disparada) super.dibuja(g );
    }

}
