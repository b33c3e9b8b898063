/*
 * Sustituto de la API Nokia UI (parte del telefono, que ningun repositorio sirve) para
 * ejecutar el juego en MicroEmulator: DirectGraphics hecho sobre el Graphics de MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DisplayGraphics;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {

			public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format) {
				int[] argb = new int[width * height];
				for (int j = 0; j < height; j++) {
					for (int i = 0; i < width; i++) {
						int pixel = pixels[offset + j * scanlength + i];
						int color = 0;
						// Cada cuarteto pasa a octeto: 0xA -> 0xAA
						for (int bit = 12; bit >= 0; bit -= 4) {
							color = (color << 8) | ((pixel >> bit) & 0xF) * 0x11;
						}
						argb[j * width + i] = transparency ? color : color | 0xFF000000;
					}
				}
				g.drawImage(Image.createRGBImage(argb, width, height, true), x, y, Graphics.LEFT | Graphics.TOP);
			}

			public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format) {
				int[] argb = new int[width * height];
				((DisplayGraphics) g).getImage().getRGB(argb, 0, width, x, y, width, height);
				for (int j = 0; j < height; j++) {
					for (int i = 0; i < width; i++) {
						int color = argb[j * width + i];
						int pixel = 0;
						// Se queda con los 4 bits altos de cada octeto
						for (int bit = 28; bit >= 4; bit -= 8) {
							pixel = (pixel << 4) | ((color >> bit) & 0xF);
						}
						pixels[offset + j * scanlength + i] = (short) pixel;
					}
				}
			}
		};
	}
}
