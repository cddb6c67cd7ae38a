package de.raltatia.whatsinthefoto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission names carry the application id used in BuildConfig.
   */
  public static final class permission {
    /**
     * Permission required to receive messages
     */
    public static final String C2D_MESSAGE = "de.raltatia.whatsinthefoto.ru.permission.C2D_MESSAGE";
  }
}
