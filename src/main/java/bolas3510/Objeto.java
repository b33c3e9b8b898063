/*
 * A bonus item that falls from the top, rests on a platform for 100 calls, or rises and rewards
 * the player when touched; estado 0 is idle, 1 falling, 2 resting, 3 rising.
 */
package bolas3510;

import com.nokia.mid.ui.DirectGraphics;

import java.util.Random;

// Objetos que se generan al azar
public class Objeto extends Sprite
{
  byte estado;
  Pantalla pantalla;
  byte tipo;
  short x2;
  int repeticiones;
  short subida;
  Random aleatorio;
  int numero;
  byte octeto;

  public Objeto (Pantalla p, short[] mapa)
  {
    super (mapa, (short)0, (short)0, (short)24, (short)7, 50);
    pantalla = p;
    estado = 0;
    tipo = 0;
    aleatorio = new Random ();
  }
  
  void activar (int x_, int tipo_)
  {
    x = (short)x_;
    tipo = (byte)tipo_;
    x2 = (short)(x_ + 8);
    estado = 1;
    y = -7;
    start();
    repeticiones = 100;
  }
  
  void generacionAleatoria ()
  {
    // Fires only when the random int's low byte is 1, about once in 256 calls.
    if ((byte)aleatorio.nextInt() == 1)
    {
      numero = (byte)aleatorio.nextInt();
      if (numero < 0)
        numero = -numero;
      // Maps 0..128 onto columns 0..88; 64 gives 64*88/127 = 44.
      numero *= 88;
      numero /= 127;
      // The mask yields 0, 1, 16 or 17, so the type ends as 0, 1 or 2.
      octeto = (byte)(aleatorio.nextInt() & 0x11);
      if (octeto > 2)
        octeto = 2;
      activar (numero, octeto);
    }
  }
  
  void accion ()
  {
    // Verificamos colisión con jugador
    if (estado != 0 && estado != 3 && y >= pantalla.jugador.y && y < pantalla.jugador.y + 13 && x >= pantalla.jugador.x - 8 && x < pantalla.jugador.x + 8)
    {
      // Touch is checked before movement, so states 1 and 2 can switch to rising in the same call.
      subida = 20;
      estado = 3;
      pantalla.puntos += 20;
      if (tipo == 0)
        Pantalla.vidasRestantes++;
      if (tipo == 1)
      {
        Pantalla.cuerdasDisponibles += 5;
      }
    }
    
    if (estado == 1)
    {
      y++;
      short yBase = (short)(y + 7);
      for (int i=0; i<pantalla.numPlataformas; i++)
      {
        // Landing needs the bottom edge, y+7, to equal the platform top exactly.
        if (pantalla.plataformas[i].y == yBase)
          if (x >= pantalla.plataformas[i].x && x <= (pantalla.plataformas[i].x2 - 8))
          {
            estado = 2;
          }
      }
    }
    
    if (estado == 2)
    {
      repeticiones--;
      if (repeticiones == 0)
      {
        stop ();
        estado = 0;
      }
    }
    
    if (estado == 3)
    {
      y--;
      subida--;
      if (subida == 0)
      {
        stop ();
        estado = 0;
      }
    }
  }
  
  public void dibuja (DirectGraphics g)
  {
    // Takes the 8-pixel column at 8*tipo from a bitmap 24 pixels wide.
    g.drawPixels (mapaBits, true, 8 * tipo, 24, x, y, 8, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
  }
}
