/*
 * Breakball runs the game's start menu and keeps the scores, the purchase count, the pending code
 * and the saved game between runs. startApp loads this data once and builds the single Pantalla;
 * commandAction then dispatches on the label of the selected menu entry. gameOver places a new
 * record before pantallaNombre asks for the name. Each saved value lives alone in its own record
 * store: every write deletes and recreates that store, and every read takes record 1. SMS_MANDADO
 * and Pantalla.vidasRestantes are static, so every screen shares them.
 */
package bolas3510;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * El MIDlet: menu inicial, puntuaciones, partidas guardadas y ampliacion del juego.
 */
public class Breakball extends MIDlet implements CommandListener {

	// Ampliaciones compradas: la oferta sale al superar el nivel 10 x (SMS_MANDADO + 1)
	static int SMS_MANDADO;

	Pantalla pantalla; // Una sola para todas las partidas
	List menu;
	String[] campeones = {"", "", "", "", ""};
	int[] puntuaciones = new int[5]; // Los puntos de cada campeon
	String codigoGuardado = ""; // Codigo enviado por SMS, en hexadecimal
	boolean esperaCodigo;

	protected void startApp() {
		// startApp runs again after a pause; this check keeps the existing Pantalla and the loaded
		// data instead of reading everything again.
		if (pantalla == null) {
			try {
				// A missing or short store throws out of the loop, so entries already read keep
				// their values and the rest stay "" and 0.
				DataInputStream datos = leeRecord("Puntuaciones");
				for (int i = 0; i < 5; i++) {
					campeones[i] = datos.readUTF();
					puntuaciones[i] = datos.readInt();
				}
			} catch (Exception e) {
			}
			SMS_MANDADO = leeShort("SMS", (short) 0);
			// El codigo nunca vale 0
			short codigo = leeShort("Codigo", (short) 0);
			// A missing store also yields 0, so 0 means no code is pending.
			esperaCodigo = codigo != 0;
			if (esperaCodigo) {
				// Con cuatro cifras, como lo deja ActivarNiveles
				codigoGuardado = ActivarNiveles.rellenaCeros(Integer.toHexString(codigo));
			}
			pantalla = new Pantalla(this);
		}
		menuInicialDone(0);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean incondicional) {
		if (pantalla != null) {
			pantalla.stop();
			pantalla.pausarAnimacion();
		}
	}

	void menuInicialDone(int opcion) {
		// The list is rebuilt on every call, so "Introducir código" appears only while
		// esperaCodigo is true and "Salir" moves from index 4 to index 5.
		menu = new List("Breakball", List.IMPLICIT);
		menu.append("Jugar", null);
		menu.append("Continuar", null);
		menu.append("Puntuaciones", null);
		if (esperaCodigo) {
			menu.append("Introducir código", null);
		}
		menu.append("Salir", null);
		menu.setSelectedIndex(opcion, true);
		menu.setCommandListener(this);
		Display.getDisplay(this).setCurrent(menu);
	}

	public void commandAction(Command c, Displayable d) {
		// The command c is ignored and the choice goes by label, because the optional entry shifts
		// the indexes.
		String opcion = menu.getString(menu.getSelectedIndex());
		if (opcion.equals("Jugar")) {
			pantalla.inicializarPartida();
			muestraPantalla();
		} else if (opcion.equals("Continuar")) {
			try {
				// A missing store or a failed read falls through to the normal continue below.
				if (leeRecord("Partida").readUTF().equals("Congelada")) {
					Display.getDisplay(this).setCurrent(new ActivarNiveles(this, true));
					return;
				}
			} catch (Exception e) {
			}
			// Continuing starts fresh at the saved level, which defaults to 1, with 0 points and 3
			// lives.
			empiezaPartida(leeShort("Nivel", (short) 1), 0, (short) 3);
		} else if (opcion.equals("Puntuaciones")) {
			String texto = "";
			for (int i = 0; i < 5; i++) {
				texto += (i + 1) + ". " + campeones[i] + " " + puntuaciones[i] + "\n";
			}
			// The selected index is passed along so that closing the window reselects
			// "Puntuaciones".
			Display.getDisplay(this).setCurrent(new VentanaTexto(this, "Puntuaciones", texto, menu.getSelectedIndex()));
		} else if (opcion.equals("Introducir código")) {
			Display.getDisplay(this).setCurrent(new ActivarNiveles(this));
		} else if (opcion.equals("Salir")) {
			destroyApp(true);
			notifyDestroyed();
		}
	}

	private void empiezaPartida(int nivel, int puntos, short vidas) {
		pantalla.inicializarDatos();
		pantalla.puntos = puntos;
		Pantalla.vidasRestantes = vidas;
		pantalla.comienzaNivel(nivel);
		muestraPantalla();
	}

	private void muestraPantalla() {
		Display.getDisplay(this).setCurrent(pantalla);
		pantalla.start();
	}

	void gameOver() {
		// The game thread is stopped before the final score is read.
		pantalla.stop();
		int puntos = pantalla.puntos;
		// Only a score strictly above fifth place enters, so a tie with it does not.
		if (puntos > puntuaciones[4]) {
			// Baja un puesto las puntuaciones inferiores; pantallaNombre hace lo mismo con los nombres
			int posicion = 4;
			// Example: with {500, 300, 200, 100, 50} and 250, 100 moves to [4] and 200 to [3], and
			// the loop stops at 2 because 250 is not above 300.
			while (posicion > 0 && puntos > puntuaciones[posicion - 1]) {
				puntuaciones[posicion] = puntuaciones[posicion - 1];
				posicion--;
			}
			puntuaciones[posicion] = puntos;
			Display.getDisplay(this).setCurrent(new pantallaNombre(this, "Nuevo récord", "Has conseguido " + puntos + " puntos", posicion));
		} else {
			menuInicialDone(0);
		}
	}

	void escribirPuntuaciones() {
		try {
			// Layout: five pairs of UTF name then int score, in the order that startApp reads
			// them.
			ByteArrayOutputStream datos = new ByteArrayOutputStream();
			DataOutputStream salida = new DataOutputStream(datos);
			for (int i = 0; i < 5; i++) {
				salida.writeUTF(campeones[i]);
				salida.writeInt(puntuaciones[i]);
			}
			guardaRecord("Puntuaciones", datos);
		} catch (IOException e) {
		}
	}

	// Nivel en el que se perdio la ultima partida, para "Continuar"
	void guardaNivel(byte nivel) {
		guardaShort("Nivel", nivel);
	}

	// Guarda la partida; "Congelada" es la que espera el codigo de activacion
	void escribirPartida(String estado) {
		try {
			ByteArrayOutputStream datos = new ByteArrayOutputStream();
			DataOutputStream salida = new DataOutputStream(datos);
			// Layout: UTF state, short level, int points, short lives; haCompradoJuego reads the
			// fields back in this order.
			salida.writeUTF(estado);
			salida.writeShort(pantalla.nivelActual);
			salida.writeInt(pantalla.puntos);
			salida.writeShort(Pantalla.vidasRestantes);
			guardaRecord("Partida", datos);
		} catch (IOException e) {
		}
	}

	// Tras el codigo correcto: sigue la partida congelada
	void haCompradoJuego() {
		SMS_MANDADO++;
		// The count is saved at once so that a restart keeps it.
		guardaShort("SMS", (short) SMS_MANDADO);
		esperaCodigo = false;
		codigoGuardado = "";
		try {
			DataInputStream partida = leeRecord("Partida");
			// Skips the state string.
			partida.readUTF();
			// Java evaluates the arguments left to right, so the reads follow the record layout:
			// short, int, short.
			empiezaPartida(partida.readShort(), partida.readInt(), partida.readShort());
			// Rewriting the state with the resumed values means "Continuar" no longer finds
			// "Congelada".
			escribirPartida("Jugando");
		} catch (Exception e) {
			// If the game record cannot be read, the count has still been raised and the player
			// goes back to the menu.
			menuInicialDone(0);
		}
	}

	void escribeShortRecord(RecordStore rs, short valor) throws RecordStoreException {
		// Big-endian, matching readShort in leeShort: 0x0eac is stored as {0x0e, 0xac}.
		rs.addRecord(new byte[] {(byte) (valor >> 8), (byte) valor}, 0, 2);
	}

	// Cada dato se guarda en su record store, en un unico registro
	private RecordStore nuevoRecordStore(String nombre) throws RecordStoreException {
		try {
			// Deleting the store first gives the new record id 1 in a fresh store, which is the id
			// leeRecord reads.
			RecordStore.deleteRecordStore(nombre);
		} catch (RecordStoreNotFoundException e) {
		}
		return RecordStore.openRecordStore(nombre, true);
	}

	private void guardaShort(String nombre, short valor) {
		try {
			RecordStore rs = nuevoRecordStore(nombre);
			escribeShortRecord(rs, valor);
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	private void guardaRecord(String nombre, ByteArrayOutputStream datos) {
		try {
			RecordStore rs = nuevoRecordStore(nombre);
			rs.addRecord(datos.toByteArray(), 0, datos.size());
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	private DataInputStream leeRecord(String nombre) throws RecordStoreException {
		// With false, a missing store throws RecordStoreNotFoundException, which every caller
		// catches.
		RecordStore rs = RecordStore.openRecordStore(nombre, false);
		byte[] datos = rs.getRecord(1);
		rs.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(datos));
	}

	private short leeShort(String nombre, short valorInicial) {
		try {
			// Any failure, whether a missing store or a short record, returns the given default.
			return leeRecord(nombre).readShort();
		} catch (Exception e) {
			return valorInicial;
		}
	}
}
