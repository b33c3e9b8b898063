package bolas3510;

/**
 * Constantes comunes del juego. Ninguna clase usa aun ninguna.
 */
public interface Constantes {
}
