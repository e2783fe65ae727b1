package com.dravador.basketChampion;

/** Automatically generated collection of string identifiers and other
    constants that are referenced in the Android manifest, or are
    otherwise unknown to the compiler and should be verified at
    run-time. */
public final class Manifest {

  /**
   * Holds the permission name string so code can refer to it without repeating the
   * package-qualified literal.
   */
  public static final class permission {
    public final static String C2D_MESSAGE = "com.dravador.basketChampion.permission.C2D_MESSAGE";
  }

}
