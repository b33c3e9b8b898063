package bolas3510;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Ventana con texto y boton de vuelta.
 */
public class VentanaTexto extends Form implements CommandListener {
	int opcionVuelta;
	Command exitCommand; // atras!
	Breakball midlet;

	public VentanaTexto(Breakball midlet, String id, String mensaje, int vuelta) {
		super( id ); // Titulo de la ventana
		// Passed to menuInicialDone on exit to choose which screen comes back.
		this.opcionVuelta = vuelta; // opcion a la que se vuelve
		this.midlet = midlet;
		append(mensaje);
		// Boton atrás.
		exitCommand = new Command( "Atrás", Command.EXIT, 1 );
		addCommand( exitCommand );
		setCommandListener( this ); // escuchador.
	}

	// MIDP callback.
	public void commandAction( Command c, Displayable s ) {
		// Only the back command is handled; any other command is ignored.
		if( c == exitCommand ) {
			midlet.menuInicialDone( opcionVuelta );
		}
	}
}
