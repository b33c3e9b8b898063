/*
 * Sustituto de la API Nokia UI (parte del telefono, que ningun repositorio sirve) para
 * ejecutar el juego en MicroEmulator: solo los miembros que usa el juego.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {

	// Un short por pixel: 4 bits de alfa, rojo, verde y azul
	int TYPE_USHORT_4444_ARGB = 4444;

	/**
	 * Dibuja width x height pixeles ARGB 4444, el (i, j) en pixels[offset + j * scanlength + i],
	 * en (x, y). Sin transparency todos son opacos.
	 */
	void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);

	/**
	 * Lee como ARGB 4444 los pixeles de la imagen en la que dibuja este Graphics.
	 */
	void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format);
}
