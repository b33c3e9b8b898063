package bolas3510;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Arranca Breakball en MicroEmulator como lo hace Headless, con el record store vacio.
 */
public abstract class PruebaMIDlet {
	Breakball midlet;
	Pantalla pantalla;

	@Before
	public void arranca() throws Exception {
		if (MIDletBridge.getMicroEmulator() == null) {
			Headless.main(new String[] {"--appclassloader", "system", "bolas3510.Breakball"});
			cogeMIDlet();
		} else {
			MIDletBridge.getRecordStoreManager().deleteStores();
			reinicia();
		}
	}

	// Cierra el MIDlet y lo arranca de nuevo, conservando el record store
	void reinicia() throws Exception {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		cogeMIDlet();
	}

	private void cogeMIDlet() throws Exception {
		midlet = (Breakball) MIDletBridge.getCurrentMIDlet();
		pantalla = midlet.pantalla;
		actual();
	}

	// Lo que muestra el telefono cuando el emulador ha atendido los eventos pendientes
	Displayable actual() throws Exception {
		// Dos vueltas: mostrar una pantalla encola el hideNotify de la anterior
		for (int i = 0; i < 2; i++) {
			final Object hecho = new Object();
			synchronized (hecho) {
				Display.getDisplay(midlet).callSerially(new Runnable() {
					public void run() {
						synchronized (hecho) {
							hecho.notify();
						}
					}
				});
				hecho.wait(5000);
			}
		}
		return Display.getDisplay(midlet).getCurrent();
	}

	// Posicion de la opcion en el menu que se ve, o -1
	int indice(String opcion) throws Exception {
		List menu = (List) actual();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getString(i).equals(opcion)) {
				return i;
			}
		}
		return -1;
	}

	void elige(String opcion) throws Exception {
		int i = indice(opcion);
		if (i < 0) {
			throw new AssertionError("El menu no tiene " + opcion);
		}
		List menu = (List) actual();
		menu.setSelectedIndex(i, true);
		midlet.commandAction(List.SELECT_COMMAND, menu);
	}

	void tecla(int accion) {
		pantalla.keyPressed(pantalla.getKeyCode(accion));
	}

	// Empieza a jugar y para los hilos, para mover los sprites con accion()
	void juegaSinHilos() throws Exception {
		tecla(Canvas.FIRE);
		pantalla.stop();
		pantalla.pausarAnimacion();
		pantalla.letrero.quitar();
		Thread.sleep(150);
	}

	// Sin bolas, el hilo de Pantalla da el nivel por superado; luego se deja pasar el letrero
	void superaNivel() throws Exception {
		pantalla.numBolas = 0;
		pantalla.start();
		for (int i = 0; i < 100 && pantalla.estadoPartida != 6; i++) {
			Thread.sleep(20);
		}
		pantalla.stop();
		Thread.sleep(100);
		pasaLetrero();
	}

	void pasaLetrero() {
		for (int i = 0; i < 30; i++) {
			pantalla.letrero.accion();
		}
	}
}
