/*
 * Immutable wrapper for one exercise name, the item type that the list adapter shows and filters.
 */
package com.torvabex.app.sixgym.Clases;

public class EjercicioNombres {
    private String ejercicioNombre;

    public EjercicioNombres(String ejercicioNombre) {
        this.ejercicioNombre = ejercicioNombre;
    }

    public String getEjercicioNombre() {
        return this.ejercicioNombre;
    }
}
