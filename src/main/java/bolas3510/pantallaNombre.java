/*
 * Asks for a player's name for slot num of the champions list. On Ok with non-empty text it
 * inserts the name, writes the scores and returns to menu option 0.
 */
package bolas3510;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class pantallaNombre extends Form implements CommandListener {
	private Breakball midlet;
	private Command comando;
	private int posicion;
	TextField celda;
	public pantallaNombre(Breakball midlet,String nombre, String items, int num) {
		super(nombre);
		this.midlet=midlet;
		posicion=num;
		celda=new TextField("","",15,TextField.ANY);
		append("Introduce tu nombre:");
		append(celda);
		append(items);
		comando = new Command("Ok", Command.BACK, 1);
		addCommand(comando);
		setCommandListener(this);
	}
	public void commandAction(Command c, Displayable d) {
		if (c == comando) {
			// Empty input leaves the form showing and changes nothing.
			if(celda.size()>0) {
				// Desplaza los campeones inferiores y guarda el nuevo nombre
				for(int i=4;i>posicion;i--) {
					// Shifting from index 4 downward drops the last entry, e.g. posicion 2 moves
					// 3→4 and 2→3 before slot 2 is overwritten.
					midlet.campeones[i]=midlet.campeones[i-1];
				}
				midlet.campeones[posicion]=celda.getString();
				midlet.escribirPuntuaciones();
				midlet.menuInicialDone(0);
			}
		}
	}
}
