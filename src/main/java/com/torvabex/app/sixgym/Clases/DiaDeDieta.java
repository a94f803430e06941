/*
 * Holds one day of a diet: five meal texts, all starting empty, and allergen ids, starting as a
 * single entry 0.
 */
package com.torvabex.app.sixgym.Clases;

public class DiaDeDieta {
    public String Desayuno;
    public String MediaManana;
    public String Almuerzo;
    public String Merienda;
    public String Cena;
    public int[] Alergenos= new int[1];

    public DiaDeDieta()
    {
        Desayuno="";
        MediaManana="";
        Almuerzo="";
        Merienda="";
        Cena="";
        Alergenos[0]=0;
    }
}
