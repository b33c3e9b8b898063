/*
 * Sustituto de la API Nokia UI (parte del telefono, que ningun repositorio sirve) para
 * ejecutar el juego en MicroEmulator: un Canvas a pantalla completa.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
