/*
 * Holds 31 diet days, each created up front so no slot is null.
 */
package com.torvabex.app.sixgym.Clases;

public class Dieta {
    public DiaDeDieta[] Dias= new DiaDeDieta[31];
    public Dieta()
    {
        for(int i=0;i<31;i++)
        {
            Dias[i]=new DiaDeDieta();
        }
    }
}
