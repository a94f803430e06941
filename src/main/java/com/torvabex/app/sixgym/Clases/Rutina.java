/*
 * Holds six routine days, each filled with zeros and empty strings at creation.
 */
package com.torvabex.app.sixgym.Clases;

public class Rutina {
    public DiaDeRutina[] Dia=new DiaDeRutina[6];

    public Rutina()
    {
        for(int i=0;i<6;i++)
        {
            Dia[i]=new DiaDeRutina();
        }
    }
}
