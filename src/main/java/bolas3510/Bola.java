/*
 * A bouncing ball sprite that follows a parabola: xVirtual counts steps, y is xVirtual squared
 * divided by factor plus y0, and x moves by incremento each step. A bounce negates xVirtual, so a
 * ball that hits a platform rises along the same curve back toward y0 and then falls again.
 * activar loads the image and motion values, start refuses to run a ball of size zero, and
 * desactivar resets the size so the ball stays idle until it is activated again.
 */
package bolas3510;

public class Bola extends Sprite {

    short y0, xVirtual, incremento;
    short altoPantalla, anchoPantalla;
    short altoImagen, anchoImagen;
    short radio, factor;
    int radio2;
    boolean impactada;
    byte comprobarGolpes;
    Pantalla juego;
    byte tamano;

    public Bola(Pantalla juego, short anchoPan, short altoPan) {
        super(null, (short) 0, (short) 0, (short) 0, (short) 0, 60);
        this.juego = juego;
        tamano = 0;
        altoPantalla = altoPan;
        anchoPantalla = anchoPan;
    }

    public void activar(short[] arrayImagen, short x, short y, short ancho, short alto, short incremento, short factor, int tamano) {
        mapaBits = arrayImagen;
        this.x = x;
        this.y = y;
        this.ancho = ancho;
        this.alto = alto;
        this.altoImagen = alto;
        this.anchoImagen = ancho;
        this.tamano = (byte) tamano;
        radio = (short) (ancho / 2);
        radio2 = radio * radio;

        y0 = y;
        xVirtual = 0;
        this.incremento = incremento;
        this.factor = factor;
        impactada = false;
        comprobarGolpes = 0;
    }

    protected void desactivar() {
        stop();
        impactada = false;
        tamano = 0;
    }

    protected void accion() {
        x += incremento;
        xVirtual++;
        comprobarGolpes++;
        // For example, factor 4 and xVirtual 4 give y0 + 4; at xVirtual 0 the ball sits at y0, its
        // highest point.
        y = (short) (xVirtual * xVirtual / (factor) + y0);
        // comprobarGolpes cycles through 1, 2 and 0, so the side test below runs on one step in
        // three.
        if (comprobarGolpes == 3) {
            comprobarGolpes = 0;
        }
        short xBote = (short) (x + radio);
        short yBote = (short) (y + altoImagen);
        short yMedio = (short) (y + radio);
        short xDerecha = (short) (x + anchoImagen);

        for (int i = 0; i < juego.numPlataformas; i++) {
            // Vertical motion reverses when the ball is falling and its bottom-centre point is
            // inside a platform, or rising and its top-centre point is inside one.
            if (xVirtual > 0 && yBote >= juego.plataformas[i].y && yBote <= juego.plataformas[i].y2 && xBote >= juego.plataformas[i].x && xBote <= juego.plataformas[i].x2) {
                juego.repaint();
                xVirtual = (short) (-xVirtual);
                return;
            } else if (xVirtual < 0 && y >= juego.plataformas[i].y && y <= juego.plataformas[i].y2 && xBote >= juego.plataformas[i].x && xBote <= juego.plataformas[i].x2) {
                xVirtual = (short) (-xVirtual);
                juego.repaint();
                return;
            } else if (comprobarGolpes == 2) {
                // The ball turns around when it moves left with its left edge at mid-height inside
                // a platform, or moves right with its right edge inside one.
                if (incremento < 0 && yMedio >= juego.plataformas[i].y && yMedio <= juego.plataformas[i].y2 && x >= juego.plataformas[i].x && x <= juego.plataformas[i].x2) {
                    incremento = 1;
                    return;
                } else if (incremento > 0 && yMedio >= juego.plataformas[i].y && yMedio <= juego.plataformas[i].y2 && xDerecha >= juego.plataformas[i].x && xDerecha <= juego.plataformas[i].x2) {
                    incremento = -1;
                    return;
                }
            }
        }

        //Rebotes laterales si alcanza el límite lateral de la pantalla
        if ((x < 0 && incremento < 0) || (x >= anchoPantalla - anchoImagen && incremento > 0)) {
            incremento = (short) (incremento * -1);
        }

        //Impacto con la cuerda
        if (juego.cuerda.estado > 0 && yMedio >= juego.cuerda.y && yMedio <= juego.cuerda.yInicial && x <= juego.cuerda.xCentral && xDerecha >= juego.cuerda.xCentral) {
            juego.cuerda.estado = 0;
            juego.cuerda.stop();
            impactada = true;
            return;
        }
    }

    protected boolean puntoInterior(int x, int y) {
        x = x - this.x - radio;
        y = y - this.y - radio;

        // Circle test measured from the centre: with radio 5, an offset of (3,4) gives 9+16 = 25,
        // which is not more than 25, so the point is inside.
        if (radio2 >= (x * x) + (y * y)) {
            return true;
        }
        return false;
    }

    void start() {
        if (tamano > 0) {
            super.start();
        }
    }


}
