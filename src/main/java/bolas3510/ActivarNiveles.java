/*
 * Builds the "Ampliar juego" form that unlocks the rest of the game by SMS, in one of three modes
 * chosen by the constructor and kept in tipo. Mode 1 shows a request code and, on Ok, saves the
 * game as frozen and ends it. Mode 2 reads the activation code and checks it. Mode 3 shows the
 * request again, built from the code already saved. generaCodigo and compararCodigo share the
 * midlet's codigoGuardado: the first creates and stores it, and the second derives the expected
 * answer from it.
 */
package bolas3510;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class ActivarNiveles extends Form implements CommandListener, Constantes{
    Command si, volver;
    Breakball midlet;
    int numMensaje;
    /**
     * 1 means show the request and freeze the game, 2 means enter the activation code, 3 means
     * show the pending request again; commandAction branches on this value.
     */
    byte tipo;
    TextField celda;

    public ActivarNiveles(Breakball midlet, String cadena) {
        super("Ampliar juego");
        this.midlet = midlet;
        this.tipo = 1;
        this.append(cadena);
        // Runs before the text is appended because it may create and persist a new code that the
        // text must show.
        String codigo = generaCodigo();
        this.append("Para ampliar el juego tienes que mandar un SMS al número 5868 con el siguiente texto:\n\n" +
                "MOVI "+codigo+"\n\n" +
                "Recibirás un SMS con el código de activación.\n\n" +
                "Sólo te costará 0,9 euros y seguirás el juego por donde se ha quedado.");
        this.si = new Command("Ok", Command.OK, 1);
        this.addCommand(si);
        this.setCommandListener(this);
    }

    public ActivarNiveles(Breakball midlet) {
        super("Ampliar juego");
        this.midlet = midlet;
        this.tipo = 2;
        // Five characters are allowed: four hex digits plus one parity digit, which is the layout
        // compararCodigo reads.
        this.celda = new TextField("","",5,TextField.ANY);
        this.append("Introduce el código de activación que has recibido por SMS:");
        this.append(celda);

        this.si = new Command("Aceptar", Command.OK, 1);
        this.volver = new Command("Atrás", Command.OK, 2);
        this.addCommand(si);
        this.addCommand(volver);
        this.setCommandListener(this);
    }

   public ActivarNiveles(Breakball midlet, boolean paque) {
        super("Ampliar juego");
        this.midlet = midlet;
        this.tipo = 3;
try
{
String codigo = "";
codigo +=Integer.toHexString(2);
codigo +=Integer.toHexString(3);
// The request is "23" followed by the saved code padded to four digits; if this throws, for
// example because no code is saved, only the error line is shown.
codigo += rellenaCeros(midlet.codigoGuardado);
this.append("Para ampliar el juego tienes que mandar un SMS al número 5868 con el siguiente texto:\n\n" +
"MOVI "+codigo+"\n\n" +
"Recibirás un SMS con el código de activación.\n\n" +
"Sólo te costará 0,9 euros y seguirás el juego por donde se ha quedado.");
}
catch(Exception e){
  this.append("No se ha generado el código de activación.");
}
        this.si = new Command("Ok", Command.OK, 1);
        this.addCommand(si);
        this.setCommandListener(this);
    }

/**
 * Pads on the left with zeros up to four characters, so "1a" becomes "001a"; strings of four or
 * more characters come back unchanged.
 */
static String rellenaCeros(String cadena){
    String retorno = "";
    for (int i = 0; i < (4 - cadena.length());  i++) {
        retorno = retorno + "0";
    }
    retorno += cadena;
    return retorno;
  }

    public void commandAction(Command comando, Displayable pantallaActual) {
        if (tipo == 1) {
            // Every command in mode 1 reaches this point, so the game is written as frozen before
            // it ends.
            this.midlet.escribirPartida("Congelada");
            this.midlet.gameOver();
        }
        if (tipo == 2 && comando == si) {
            if (compararCodigo()) {
                  try
                  {
                  // The stored code is removed once it is accepted; a failed delete is ignored so
                  // the purchase still completes.
                  RecordStore.deleteRecordStore("Codigo");
                  }catch(Exception e){}
                  midlet.haCompradoJuego();
            } else {
                Alert aviso = new Alert("Breakball", "El código introducido es incorrecto.", null, AlertType.WARNING);
                aviso.setTimeout(3000);
                // The alert returns to this form after three seconds so the user can try again.
                Display.getDisplay(this.midlet).setCurrent(aviso, this);
            }
        }
        if (tipo == 2 && comando == volver) {
            midlet.menuInicialDone(0);
        }
        if(tipo == 3)
        {
          midlet.menuInicialDone(0);
        }
    }

    //El código de activación son 4 cifras hex con el complemento del código enviado más 2,
    //seguidas de una cifra de paridad (suma de las cifras hex, 4 bits bajos)
    private boolean compararCodigo() {
        // Any parse error ends in the catch and counts as a wrong code, as does an entry shorter
        // than five characters, which makes substring or charAt throw.
        try {
            String codigoEnviadoStr=rellenaCeros(midlet.codigoGuardado);
            if(codigoEnviadoStr.length()<4)
              return false;
            String subCadena = codigoEnviadoStr.substring(0, 4);
            short sCodigoEnviado = (short)Integer.parseInt(subCadena,16);
            System.out.println("sCodigoEnviado: "+subCadena+", "+sCodigoEnviado);
            String codigo = celda.getString();
            subCadena = codigo.substring(0,4);
            System.out.println("Codigo total HEX: "+subCadena);
            short codigoTotal = (short)Integer.parseInt(subCadena, 16);
            System.out.println("Codigo total: (s) "+codigoTotal);
            short codigoBase = (short)(codigoTotal - 2);
            System.out.println("Codigo base short: "+codigoBase);
            System.out.println("Resta: "+ (short)(-1 - sCodigoEnviado & 0xFFFF));
            // The sent value's bitwise complement is compared as a short. For example, sent "0001"
            // gives 0xFFFE, which is -2, so the first four entered digits minus 2 must also be -2
            // as a short.
            if ((short)(-1 - sCodigoEnviado & 0xFFFF) != codigoBase) {
                return false;
            }
            subCadena = Integer.toHexString (codigoBase);
            // For a negative base, toHexString gives eight digits, for example -2 gives
            // "fffffffe"; keeping the last four, "fffe", matches the 16-bit value.
            if (subCadena.length() > 4){
                subCadena = subCadena.substring(4);
            }
            System.out.println("Para suma HEX: "+subCadena);
            byte suma = 0;
            for (int i=0; i<subCadena.length(); i++) {
                suma += (byte)Integer.parseInt(subCadena.charAt(i)+"",16);
            }
            // Parity is the digit sum modulo 16: "fffe" sums 15+15+15+14 = 59, and 59 & 0xF = 11,
            // so the fifth character must be "b".
            suma = (byte)(suma & 0xF);
            char paridad = codigo.charAt(4);
            byte numParidad = (byte)Integer.parseInt(paridad+"",16);
            System.out.println("Paridad devuelta: "+numParidad+"    Calculada: "+suma);
            if (suma != numParidad) return false;
        }
        catch (Exception e) { return false;}
        return true;
    }

    private String generaCodigo() {
      // A pending code is reused so that a repeated request asks for the same activation code that
      // the stored value expects.
      if(midlet.codigoGuardado.length()>0)
      {
      return Integer.toHexString(2)
      +Integer.toHexString(3)
      +rellenaCeros(midlet.codigoGuardado);
      }

        String cadena = "";
        Random aleatorio = new Random();
        //El numero tiene hasta 4 cifras hexadecimales
        short numero = (short)(aleatorio.nextInt() & 0xFFFF); //16 bits bajos del entero aleatorio
        // Zero is replaced by 237, and negative values are negated so the hex form normally stays
        // within four digits.
        if (numero==0) numero = 237;
        if (numero<0)  numero = (short)-numero;

        cadena = Integer.toHexString(2);
        cadena +=Integer.toHexString(3);
        cadena += rellenaCeros(Integer.toHexString(numero));
        try {
            // Deleting first leaves the new store holding only this record; if no store exists,
            // only a message is printed.
            RecordStore.deleteRecordStore("Codigo");
        } catch (Exception e) { System.out.println("Error al borrar"); }

        try {
            RecordStore rs = RecordStore.openRecordStore("Codigo", true);
            midlet.escribeShortRecord(rs, numero);
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Error : "+ e.toString());
        }
        // The in-memory state is updated even if storing failed, so compararCodigo still checks
        // against the new code in this session.
        midlet.esperaCodigo = true;
        midlet.codigoGuardado=rellenaCeros(Integer.toHexString(numero));
        return cadena;
    }

}
