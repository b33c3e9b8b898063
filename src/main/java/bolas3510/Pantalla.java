package bolas3510;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pantalla extends FullCanvas implements Runnable, Constantes {

	Breakball midlet; // Necesito hacer referencia a ella

	//Variables para el control del hilo y ejecucion
	long startTime;
	long timeTaken;
	DirectGraphics dgVirtual;
	private volatile Thread animationThread = null;
	private final int MILLIS_PER_TICK = 50;

	byte estadoPartida; // Juego, pausa, etc.
	/*	
	0 - Parado esperando una tecla
	1 - Partida en movimiento, estado normal
	2 - Vida perdida
	3 - Game Over
	5 - Nivel superado
	6 - Esperando tecla tras nivel superado
	7 - Juego terminado
	*/
	int puntos, puntosInicioNivel;
	byte ronda, segundos, temporizaSegundos;

	// Para agilizar el uso del rectangulo de juego
	// lo he definido como una clase donde cada objeto tiene 
	// varios modos de pintarse (color, patron, etc)
	Fondo fondo;
	Plataforma[] plataformas;
	byte numPlataformas;
	short[] arrayEscaleras;
	byte numEscaleras;
	Escalera[] escaleras;

	// Variables relativas a elementos indefinidos en cantidad
	Bola[] bola;
	byte numBolas; // Numero simultaneo de bolas en cada momento
	short[] arrayBolaG, arrayBolaM, arrayBolaP;
	short[] arrayFuentes, arrayNumeros, fuentesPequenas;
	Texto letrero;

	Pepet jugador;
	public static short vidasRestantes;
	Bala[] bala;
	short[] arrayBala;
	Cuerda cuerda;
	short[] arrayCuerda;
	public static short cuerdasDisponibles;
	Objeto objeto;
	short[] arrayObjetos;

	byte[] nivel;									//Nivel actual

	short nivelActual;

	public Pantalla(Breakball midlet) {

		super();
		this.midlet = midlet;

		try {
			// Carga de imagenes: la imagen de origen...
			Image sprites = Image.createImage("/sprites.png");

			// ...se convierte en imagenes independientes
			fondo = new Fondo(12566527);

			// Imagen impresa inicialmente en pantalla
			short[] arrayPuntos = new short[24 * 7];
			obtenerArraySprite(arrayPuntos, sprites, 36, 73, 24, 7, 60, 73);
			fondo.dg.drawPixels(arrayPuntos, true, 0, 24, 50, 3, 24, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

			short[] arrayNivel = new short[18 * 7];
			obtenerArraySprite(arrayNivel, sprites, 0, 73, 18, 7, 18, 73);
			fondo.dg.drawPixels(arrayNivel, true, 0, 18, 20, 3, 18, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

			escribe(fondo.dg, (byte) 39, (byte) 3, nivelActual + "");

			// Pepet y sus mapas de bits
			short[] arrayProta = new short[8 * 13 * 10];
			obtenerArraySprite(arrayProta, sprites, 0, 33, 8 * 10, 13, 0, 46);
			jugador = new Pepet(this, arrayProta, (short) 32, (short) (64 - 13 - 1), (short) (8 * 10), (short) 13);
			vidasRestantes = 3;

			// Definicion de objetos que aparecen durante el juego
			short[] arrayObjetos = new short[8 * 7 * 3];
			obtenerArraySprite(arrayObjetos, sprites, 0, 59, 8 * 3, 7, 0, 66);
			objeto = new Objeto(this, arrayObjetos);

			// Las escaleras
			arrayEscaleras = new short[8 * 4];
			obtenerArraySprite(arrayEscaleras, sprites, 56, 16, 8, 4, 56, 20);

			// Creacion de las dos balas de Pepet
			arrayBala = new short[15];
			obtenerArraySprite(arrayBala, sprites, 66, 16, 3, 5, 66, 21);
			// Crea dos balas que apuntaran hacia arriba
			bala = new Bala[2];
			bala[0] = new Bala(this, arrayBala, (short) 0, (short) 0, (short) 3, (short) 5);
			bala[1] = new Bala(this, arrayBala, (short) 0, (short) 0, (short) 3, (short) 5);

			// Creacion de la cuerda
			arrayCuerda = new short[5 * 2];
			obtenerArraySprite(arrayCuerda, sprites, 51, 27, 5, 2, 51, 29);
			cuerda = new Cuerda(this, arrayCuerda, (short) 0, (short) 0, (short) 5, (short) 2);

			// Creacion de las Bolas en cantidad suficiente... pero desactivadas
			bola = new Bola[16];
			for (int i = 0; i < 16; i++) {
				bola[i] = new Bola(this, (short) 96, (short) 65);
			}

			// Las fuentes de texto de pequeño tamaño
			fuentesPequenas = new short[55 * 3];
			obtenerArraySprite(fuentesPequenas, sprites, 24, 59, 33, 5, 24, 64);

			// Las fuentes para textos en pantallas
			arrayFuentes = new short[26 * 8 * 8];
			// A failure here leaves arrayNumeros null, but letrero is still built.
			try {
				obtenerArraySprite(arrayFuentes, sprites, 0, 0, 8 * 26, 8, 0, 8);
				arrayNumeros = new short[20 * 8 * 8];
				obtenerArraySprite(arrayNumeros, sprites, 26 * 8, 0, 20 * 8, 8, 26 * 8, 8);
			} catch (Exception e) {
			}
			;
			letrero = new Texto(arrayFuentes, arrayNumeros, (short) 26, (short) 8, (short) 8);

		} catch (Exception e) {
			System.out.println("Error creando");
			System.out.println(e.toString());
		}
	} // Pantalla

	protected void inicializarDatos() {
		// Inicia las variables necesarias para una nueva partida

		// Actualiza objetos
		objeto.estado = 0; // Lo desactiva

		// Desactiva balas y cuerda
		bala[0].stop();
		bala[1].stop();
		bala[0].disparada = false;
		bala[1].disparada = false;
		cuerda.stop();

		// Reajusta el heroe
		jugador.x = 32;
		// Puts a 13-px-tall sprite's feet on the ground line at y=64.
		jugador.y = (short) (64 - 13);
		jugador.incremento = 0;
		jugador.incrementoY = 0;
		jugador.indiceSecuencia = 0;
		jugador.secuencia = jugador.secuenciaDerecha;
		cuerda.estado = 0; // Desactiva la cuerda de Pepet

		ronda = 0;
		temporizaSegundos = (byte) (100 / MILLIS_PER_TICK);
		// The red timer bar is drawn from x=0 to x=segundos, so 96 starts it at the full screen
		// width. Leftover segundos pay 5 points each at level end, e.g. 40 left gives 200.
		segundos = 96;

		System.gc();
	} // inicializarDatos

	protected void inicializarPartida() {
		// Inicia una partida nueva desde el principio (universo nuevo)

		System.gc();
		puntos = 0;
		vidasRestantes = 3;
		inicializarDatos();
		comienzaNivel(1);
	} // inicializarPartida

	protected void restaurarAnimacion() {
		// Vuelve a recuperar el movimiento
		jugador.start();
		for (int i = 0; i < numBolas; i++) {
			bola[i].start();
		}
		objeto.start();
		bala[0].start();
		bala[1].start();
	} // restaurarAnimacion

	/**
	 * All 16 balls are stopped, including inactive ones, while restaurarAnimacion starts only the
	 * first numBolas.
	 */
	protected void pausarAnimacion() {
		jugador.stop();
		for (int i = 0; i < 16; i++) {
			bola[i].stop();
		}
		objeto.stop();
		bala[0].stop();
		bala[1].stop();
	} // pausarAnimacion

	protected void comienzaNivel(int nivel) {
		// Graficos necesarios /////////////////////////////////////////////////////
		short[] arrayPlataforma = new short[8 * 4];
		fondo.reset(12566527, (short) 96, (short) 65);
		nivelActual = (short) nivel;

		try {
			// Pinta imagenes en los fondos
			Image fondos = Image.createImage("/sprites.png");
			// Uses the sheet region from (96, 16) onward as the playfield background.
			fondo.g.drawImage(fondos, -96, -8 * 2, Graphics.LEFT | Graphics.TOP);

			// Graficos de Bolas
			arrayBolaG = new short[17 * 17];
			obtenerArraySprite(arrayBolaG, fondos, 0, 16, 17, 17, 17, 16);
			arrayBolaM = new short[11 * 11];
			obtenerArraySprite(arrayBolaM, fondos, 0 + 34, 16, 11, 11, 45, 16);
			arrayBolaP = new short[6 * 6];
			obtenerArraySprite(arrayBolaP, fondos, 0 + 39, 27, 6, 6, 45, 27);
			cambiaColorBolas(arrayBolaG, (nivel + 2) % 3);
			cambiaColorBolas(arrayBolaM, (nivel + 2) % 3);
			cambiaColorBolas(arrayBolaP, (nivel + 2) % 3);

			// La barra de puntuacion
			try {
				// El fondo...
				short[] arrayPuntos = new short[24 * 7];
				obtenerArraySprite(arrayPuntos, fondos, 36, 73, 24, 7, 60, 73);
				short[] arrayNivel = new short[18 * 7];
				obtenerArraySprite(arrayNivel, fondos, 0, 73, 18, 7, 18, 73);
				// The score-bar icons and labels are drawn into the background once per level;
				// paint only overlays the changing numbers.
				fondo.dg.drawPixels(objeto.mapaBits, true, 0, 24, 0, 2, 8, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				fondo.dg.drawPixels(arrayNivel, true, 0, 18, 67, 2, 18, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				escribe(fondo.dg, (byte) 86, (byte) 3, nivelActual + "");
				// ...y la puntuacion
				fondo.dg.drawPixels(arrayPuntos, true, 0, 24, 20, 2, 24, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

				// Las plataformas
				/* El array se extrae del principal dejando en la imagen independiente
				el cuadrado inicial y, a continuacion, en horizontal se ponen otros de los mismos
				que sirven de fondos para las plataformas */
				obtenerArraySprite(arrayPlataforma, fondos, 56, 24, 8, 4, 56, 24);

				arrayPuntos = null;
				arrayNivel = null;
			} catch (Exception e) {
			} ;

			System.gc();
		} catch (Exception e) {
		}
		;

		// Lee los datos del nivel adecuado en cuanto a tipo
		// y disposicion de bolas, plataformas, etc
		cargarNivel(nivel);
		System.gc();
		nivelActual = (short) nivel;
		puntosInicioNivel = puntos; // Marca los puntos al comienzo del nivel
		estadoPartida = 0; // Para entrar en animacion hay que pulsar una tecla
		letrero.activar(32 - 8 / 2, "PULSA UNA TECLA PARA EMPEZAR");

		// Pone en condiciones
		cuerdasDisponibles = this.nivel[0]; // Las cuerdas disponibles

		// Las bolas
		int contador = 1; // El indice 1 del nivel es el de numero de bolas
		// que hay al comienzo de la partida
		numBolas = this.nivel[contador++];

		// Desactiva las bolas
		for (int i = 0; i < 16; i++) {
			bola[i].stop();
		}

		// Las activa segun nivel
		for (int i = 0; i < numBolas; i++) {
			short x, y, tamano;
			short incremento;

			// La posicion se guarda en unidades de 8 pixeles en horizontal
			// y de 4 pixeles en vertical
			x = (short) (this.nivel[contador++] * 8);
			y = (short) (this.nivel[contador++] * 4);

			tamano = this.nivel[contador++];
			incremento = (short) this.nivel[contador++];

			short[] arrayBolaSin;
			short ancho;

			arrayBolaSin = arrayBolaG;
			ancho = 17;
			// Size 1 maps to the 6-px ball and 2 to the 11-px ball; any other value falls through
			// to the 17-px ball.
			if (tamano == 1) { // Bola pequeña
				arrayBolaSin = arrayBolaP;
				ancho = 6;
			}
			if (tamano == 2) { // Bola mediana
				arrayBolaSin = arrayBolaM;
				ancho = 11;
			}
			bola[i].activar(arrayBolaSin, x, y, ancho, ancho, incremento, (short) 10, tamano);
		}

		// Las plataformas quedan definidas a partir de los datos leídos,
		// añadiendo una plataforma mas, que es la del suelo
		numPlataformas = (byte) (this.nivel[contador++] + 1);
		plataformas = new Plataforma[numPlataformas];
		// Crea la plataforma del suelo
		plataformas[0] = new Plataforma((short) 0, (short) 64, (short) 95);
		plataformas[0].y2 *= 2;
		fondo.g.setColor(0, 255, 0);
		fondo.g.drawLine(0, 64, 96, 64);

		for (int i = 1; i < numPlataformas; i++) {

			plataformas[i] = new Plataforma((short) (this.nivel[contador++] * 8), (short) (this.nivel[contador++] * 4), (short) ((this.nivel[contador++]) * 8));
			fondo.repetirHorizontal(arrayPlataforma, plataformas[i].x, plataformas[i].y, (short) 8, (short) 4, plataformas[i].anchoPlataforma);
		}

		// Carga las escaleras
		numEscaleras = this.nivel[contador++];
		if (numEscaleras > 0) {
			escaleras = new Escalera[numEscaleras];
			for (int i = 0; i < numEscaleras; i++) {

				escaleras[i] = new Escalera((short) (this.nivel[contador++] * 8), (short) (this.nivel[contador++] * 4), (short) ((this.nivel[contador++]) * 4));
				fondo.repetirVertical(arrayEscaleras, escaleras[i].x, escaleras[i].y, escaleras[i].y2 - escaleras[i].y, (short) 8, (short) 4);
			}
		}
		System.gc();
	} // comienzaNivel

	/**
	 * niveles.mov is a run of records, each a signed length byte followed by that many bytes. The
	 * loop reads records until the one numbered nivel (1-based) is in cadena, so a record can be
	 * at most 127 bytes. If nivel is 0 or less, this.nivel becomes an empty array; if an exception
	 * is thrown, it keeps its previous value.
	 */
	protected void cargarNivel(int nivel) {
		// Lee la informacion relativa al nivel desde fichero
		int contador = 0;
		byte[] cadena = new byte[0];

		try {
			DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/niveles.mov"));

			// Cada nivel va precedido de su longitud en bytes
			while (contador < nivel) {
				int numBytes;
				numBytes = dis.readByte();
				cadena = new byte[numBytes];
				dis.readFully(cadena);
				contador++;
			}
			this.nivel = cadena;
			dis.close();
		} catch (Exception e) {
		}
	} // cargarNivel


	/**
	 * Cuts an ancho x alto sprite at (x, y) and a mask of the same size at (xM, yM) from the
	 * sheet. arrayS must hold ancho*alto entries, e.g. 80*13 for Pepet's 10 frames.
	 */
	protected void obtenerArraySprite(short[] arrayS, Image sprites, int x, int y, int ancho, int alto, int xM, int yM) {
		// Extrae de la imagen origen una imagen con el grafico de una secuencia
		// para convertir luego en array mediante rutina especifica
		Image imagen = Image.createImage(ancho, alto); // Aqui directamente cogo el tamaño de la imagen destino
		Graphics gDigit = imagen.getGraphics();
		gDigit.drawImage(sprites, -x, -y, Graphics.LEFT | Graphics.TOP);

		// Una imagen que sera la mascara de cada sprite principal en la misma posicion
		Image mascara = Image.createImage(ancho, alto);
		gDigit = mascara.getGraphics();
		gDigit.drawImage(sprites, -xM, -yM, Graphics.LEFT | Graphics.TOP);

		Sprite.mapearImagen(arrayS, imagen, mascara);
	} // obtenerArraySprite

	protected void paint(Graphics g) {

		dgVirtual = DirectUtils.getDirectGraphics(g);

		// El fondo
		fondo.dibuja(g);

		// Contador de tiempo para acabar la partida
		g.setColor(255, 0, 0);
		if (segundos > 0) {
			g.drawLine(0, 0, segundos, 0);
		}
		// Digitos de 3 pixeles de ancho usando sus mapas de bits
		// VIDAS RESTANTES de Pepet
		escribe(dgVirtual, (byte) 10, (byte) 3, "x" + Integer.toString(vidasRestantes));
		// En caso de que haya cuerda...
		if (cuerdasDisponibles > 0) {
			escribe(dgVirtual, (byte) 10, (byte) 11, "x" + Integer.toString(cuerdasDisponibles));
			// Pinta un campo de la barra de puntuacion con el grafico de la cuerda
			dgVirtual.drawPixels(objeto.mapaBits, true, 8, 24, 0, 10, 8, 7, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		}
		// PUNTOS
		if (puntos < 0) {
			puntos = 0;
		}
		escribe(dgVirtual, (byte) 45, (byte) 3, Integer.toString(puntos));

		// Las bolas...
		for (int i = 0; i < numBolas; i++) {
			bola[i].dibuja(dgVirtual);
		}

		// Las balas
		bala[0].dibuja(dgVirtual);
		bala[1].dibuja(dgVirtual);
		// La cuerda
		if (cuerda.estado > 0) {
			cuerda.dibuja(g, dgVirtual);
		}

		// Objetos
		if (objeto.estado > 0) {
			objeto.dibuja(dgVirtual);
		}
		// El heroe
		jugador.dibuja(dgVirtual);

		// El letrero, si procede...
		if (estadoPartida != 1) {
			letrero.dibuja(dgVirtual);
		} // Sino imprime la pantalla de juego
		else {
			jugador.anima(); // La animacion de Pepet solo se produce en estado normal
		}

	} // paint

	/**
	 * Glyphs are 3x5 with a 4-px advance, taken from the 33-px-wide small-font strip. Digit d
	 * comes from column 3*d and 'x' from column 30, right after the ten digits. Example: "x3" at
	 * x=10 draws 'x' at 10 and '3' from column 9 at 14. Any other character gives another offset;
	 * an exception stops the rest of the string.
	 */
	private void escribe(DirectGraphics g, byte x, byte y, String cadena) {
		// Escribe una serie de digitos como texto y solo numeros, no letras.
		byte xL = x;
		byte caracter = 0;
		try {
			for (int i = 0; i < cadena.length(); i++) {
				caracter = (byte) cadena.charAt(i);
				if (caracter == 'x') {
					g.drawPixels(fuentesPequenas, true, 30, 33, xL, y, 3, 5, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				} else {
					g.drawPixels(fuentesPequenas, true, 3 * (caracter - 48), 33, xL, y, 3, 5, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				}
				xL += 4;
			}
		} catch (Exception e) {
		};
	} // escribe()

	public void run() {
		// El reloj asincrono del juego. Lo mas importante para el juego en si
		Thread currentThread = Thread.currentThread();
		try {
			// Si el hilo "vive", es decir, si esta en modo juego:
			while (currentThread == animationThread) {
				startTime = System.currentTimeMillis();
				System.gc();

				// ronda alternates 0/1 on each 50 ms tick. Impacts and the timer run on even ticks
				// and the player-touched check on odd ticks, so each runs roughly every 100 ms.
				if (estadoPartida == 1) {
					// Todo lo que se realiza aqui significa que se esta jugando y el personaje vivo
					if (ronda == 0) {
						compruebaImpactos();
						if (numBolas == 0) {
							estadoPartida = 5;
						}

						// Descuenta el tiempo restante del nivel
						if (segundos > 0) {
							temporizaSegundos--;
							if (temporizaSegundos == 0) {
								// One unit of segundos lasts 6 even ticks, about 600 ms. The first
								// decrement after inicializarDatos comes after only 2 even ticks.
								temporizaSegundos = (byte) (300 / MILLIS_PER_TICK);
								segundos--;
							}
						}
					}
					if (ronda == 1) {
						compruebaTocado();
						if (objeto.estado == 0) {
							objeto.generacionAleatoria();
						}
					}
				}
				// Nivel superado: se para el juego esperando una tecla
				if (estadoPartida == 5) {
					pausarAnimacion();
					letrero.activar(32 - 8 / 2, "NIVEL " + nivelActual + " SUPERADO        " + puntos + " PUNTOS");
					estadoPartida = 6;
				}

				ronda++;
				if (ronda == 2) {
					ronda = 0;
				}

				// Repinta todo
				repaint();

				timeTaken = System.currentTimeMillis() - startTime;
				if (timeTaken < MILLIS_PER_TICK) {
					// Sleeps only the rest of the 50 ms tick. If a tick's work already took
					// longer, the next tick starts at once.
					synchronized (this) {
						wait(MILLIS_PER_TICK - timeTaken);
					}
				}
			} // while
		} catch (Exception e) {
			;
		}
	} // run

	void start() {
		animationThread = new Thread(this);
		animationThread.start();
	} // start

	void stop() {
		animationThread = null;
	} // stop

	protected boolean compruebaTocado() {
		// Comprueba si Pepet es tocado por alguna bola
		for (int i = 0; i < numBolas; i++) {
			int desX, derechaX, desY;
			desX = bola[i].x + bola[i].radio;
			derechaX = desX + bola[i].radio;
			desY = bola[i].y + bola[i].radio;

			// Coordenadas de Pepet relativas a la bola
			int x1 = jugador.x - desX + 3;
			int x2 = x1 + 8 - 3;
			int y1 = jugador.y - desY;
			int y2 = y1 + 13;

			// Controles con los pies y los lados, y despues con la cabeza
			if ((jugador.y <= desY && jugador.y + jugador.yPie >= desY) && // Vertical
			((jugador.x + 2 <= derechaX && bola[i].x <= (jugador.x + 2)) || // Horizontal
			(jugador.x + 5 <= derechaX && (jugador.x + 5) >= bola[i].x))) {
				// Returning on the first touch costs at most one life per check.
				vidaMenos();
				return true; // Devuelve el impacto
			} else {
				if (bola[i].puntoInterior(jugador.x + 3, jugador.y)) {
					vidaMenos();
					return true;
				}
			}
		}
		return false;
	} // compruebaTocado();

	protected void vidaMenos() {
		// Acciones a realizar tras tocado
		pausarAnimacion();

		// Compruebas vidas
		vidasRestantes--;
		if (vidasRestantes > 0) {
			estadoPartida = 2;
			letrero.activar(32 - 8 / 2, "TE QUEDAN " + vidasRestantes + " VIDAS");
		} else {
			estadoPartida = 3;
			letrero.activar(32 - 8 / 2, "HAS PERDIDO");
		}
	}

	/**
	 * Only the first hit ball is handled, then the method returns, so at most one ball splits or
	 * vanishes per check. Points: small 30, medium 20, large 10.
	 */
	protected void compruebaImpactos() {
		// Comprueba si algun disparo o cuerda de Pepet ha impactado con alguna bola
		// En caso positivo, lo gestiona con la informacion de impactada y tamano de bola
		for (int i = 0; i < numBolas; i++) {
			if (bola[i].impactada) {
				if (bola[i].tamano == 1) {
					// La pequeña desaparece y se
					// intercambia en el array de bolas con la ultima activa
					numBolas--;
					bola[i].desactivar();

					Bola auxiliar = bola[numBolas];
					bola[numBolas] = bola[i];
					bola[i] = auxiliar;
					auxiliar = null;

					puntos += 30;
					return; // Sale con el primero que encuentre...
				} else if (bola[i].tamano == 2) {
					// La mediana se parte en dos pequeñas
					bola[i].activar(arrayBolaP, bola[i].x, bola[i].y, (short) 6, (short) 6, (short) -1, bola[i].factor, 1);
					// The second half takes the first inactive slot, bola[numBolas], so a split
					// needs numBolas below the pool size of 16.
					bola[numBolas].activar(arrayBolaP, (short) (bola[i].x + 6), bola[i].y, (short) 6, (short) 6, (short) 1, bola[i].factor, 1);
					bola[i].xVirtual = -5;
					bola[i].y0 -= 25 / bola[i].factor;
					bola[numBolas].xVirtual = -5;
					bola[numBolas].y0 -= 25 / bola[numBolas].factor;
					bola[numBolas].start();
					numBolas++;
					puntos += 20;
					return;
				} else if (bola[i].tamano == 3) {
					// La grande se parte en dos medianas
					bola[i].activar(arrayBolaM, bola[i].x, bola[i].y, (short) 11, (short) 11, (short) -1, bola[i].factor, 2);
					bola[numBolas].activar(arrayBolaM, (short) (bola[i].x + 8), bola[i].y, (short) 11, (short) 11, (short) 1, bola[i].factor, 2);
					bola[i].xVirtual = -5;
					bola[i].y0 -= 25 / bola[i].factor;
					bola[numBolas].xVirtual = -5;
					bola[numBolas].y0 -= 25 / bola[numBolas].factor;
					bola[numBolas].start();
					numBolas++;
					puntos += 10;
					return;
				}
			}
		}
	} // compruebaImpactos

	protected void keyPressed(int tecla) {

		int gameAction = getGameAction(tecla);
		// Any key starts or resumes play from state 0. The return keeps that key from also moving
		// or firing.
		if (estadoPartida == 0) { // Parado pero a punto
			estadoPartida = 1;
			letrero.quitar();
			restaurarAnimacion();
			return;
		}

		// Si se pulsa tecla despues de perder una vida
		if (estadoPartida == 2) {
			letrero.quitar();
			inicializarDatos();
			// comienzaNivel puts the state back to 0, so the next key resumes play.
			comienzaNivel(nivelActual);
		}
		// Juego terminado
		if (estadoPartida == 7 && letrero.haPasado) {
			letrero.quitar();
			midlet.gameOver();
		}
		// Si se pulsa en fin del juego
		if (estadoPartida == 3 && letrero.haPasado) {
			letrero.quitar();
			midlet.guardaNivel((byte) nivelActual);
			midlet.gameOver();
		}
		// Si se pulsa tecla despues de FIN DEL NIVEL
		if (estadoPartida == 6 && letrero.haPasado) {
			letrero.quitar();
			puntos += (segundos * 5);
			if (nivelActual == 100) {
				letrero.activar(28, "ENHORABUENA      HAS TERMINADO EL JUEGO CON " + puntos + " PUNTOS");
				estadoPartida = 7;
			} else {
				// With SMS_MANDADO at 0, this triggers after level 10. nivelActual is raised first
				// so it already names the next level.
				if (nivelActual % 10 == 0 && nivelActual / 10 == (Breakball.SMS_MANDADO + 1)) {
					nivelActual++;
					ActivarNiveles activaNivel = new ActivarNiveles(midlet, "");
					Display.getDisplay(midlet).setCurrent(activaNivel);
				} else {
					inicializarDatos();
					comienzaNivel(nivelActual + 1);
				}
			}
		}

		if (estadoPartida == 1) {
			// Tecla de salida al menu
			if (tecla == -6) {
				estadoPartida = 0;
				pausarAnimacion();
				midlet.menuInicialDone(0);
			}
			switch (gameAction) {
				case RIGHT:
					jugador.incremento = 1;
					break;

				case LEFT:
					jugador.incremento = -1;
					break;

				case UP:
					jugador.incrementoY = -1;
					break;

				case DOWN:
					jugador.incrementoY = 1;
					break;

				case FIRE:
					// Every FIRE press costs a point; paint raises a negative score back to 0.
					puntos--;
					if (jugador.preparadoDisparar) { // Si no disparando... 
						// Dispara dependiendo de sus secuencias posibles y su dirección
						if (jugador.secuencia == jugador.secuenciaDerecha
						|| (jugador.secuencia == jugador.disparar && jugador.indiceSecuencia == 0)) {
							// While ropes remain, the rope is used instead of bullets. Facing
							// right fires from x+5 with frame 0 of the shooting sequence;
							// otherwise it fires from x with frame 1.
							if (cuerdasDisponibles > 0) {
								cuerda.dispara((short) (jugador.x + 8 - 3), (short) (jugador.y + jugador.yPie));
							} else {
								if (!bala[0].disparada) {
									bala[0].dispara((short) (jugador.x + 8 - 3), jugador.y);
								} else //Comprueba la segunda bala
								if (!bala[1].disparada) {
									bala[1].dispara((short) (jugador.x + 8 - 3), jugador.y);
								}
							}
							jugador.secuencia = jugador.disparar;
							jugador.indiceSecuencia = 0;
						} else {
							if (cuerdasDisponibles > 0) {
								cuerda.dispara(jugador.x, (short) (jugador.y + jugador.yPie));
							} else {
								if (!bala[0].disparada) {
									bala[0].dispara(jugador.x, jugador.y);
								} else {
									if (!bala[1].disparada) //Comprueba la segunda bala
									{
										bala[1].dispara(jugador.x, jugador.y);
									}
								}
							}
							jugador.secuencia = jugador.disparar;
							jugador.indiceSecuencia = 1;
						}
					}
					break;
			} // switch (gameAction)
		} // if (estadoPartida == 1)
	} // keyPressed

	protected void keyReleased(int tecla) {
		int gameAction = getGameAction(tecla);
		// Releasing any direction key stops movement on that key's axis only.
		switch (gameAction) {
			case RIGHT:
				jugador.incremento = 0;
				break;
			case LEFT:
				jugador.incremento = 0;
				break;
			case UP:
				jugador.incrementoY = 0;
				break;
			case DOWN:
				jugador.incrementoY = 0;
				break;
		}
	} // keyReleased()

	/**
	 * Rotates the three 4-bit color fields of each ARGB 4444 pixel once per pass: red moves into
	 * green, green into blue and blue into red, and alpha is kept. For example, 0xF840 becomes
	 * 0xF084. Three passes give back the original colors, so (nivel + 2) % 3 gives 0 passes on
	 * level 1, 1 on level 2, 2 on level 3, and 0 again on level 4.
	 */
	public void cambiaColorBolas(short[] array, int veces) {
		// Rota los componentes de color de cada pixel tantas veces como se indique
		for (int j = 0; j < veces; j++) {
			for (int i = 0; i < array.length; i++) {
				short trans = (short) (array[i] & 0xF000);
				short rojo = (short) (array[i] & 0x0F00);
				short verde = (short) (array[i] & 0x00F0);
				short azul = (short) (array[i] & 0x000F);
				rojo >>= 4;
				verde >>= 4;
				azul <<= 8;
				array[i] = (short) (trans + azul + rojo + verde);
			}
		}
	}

	protected void hideNotify() {
		// Pausar juego y advertencia si empieza a jugar de nuevo
		pausarAnimacion();
		// A banner state (lost life, level done, game over) keeps its banner and its state.
		if (estadoPartida <= 1) {
			letrero.activar(28, "PARA CONTINUAR PULSA UNA TECLA");
			// State 0 makes the next key call restaurarAnimacion and clear the banner.
			estadoPartida = 0;
		}
		super.hideNotify();
	}
} // Pantalla

/////////////////////////////////////////////////////////////////////
