/*
 * Holds one routine day: nine integer slots, six exercises of three integers each, and six string
 * triples. The constructor fills every slot with zero or an empty string, so a new day has no null
 * entries.
 */
package com.torvabex.app.sixgym.Clases;

public class DiaDeRutina {
    /**
     * Boxed Integer arrays start full of nulls, so any slot left unset here would throw when
     * unboxed to int.
     */
    public Integer[] partes= new Integer[9];
    public Integer[] Ejercicio1 = new Integer[3];
    public Integer[] Ejercicio2= new Integer[3];
    public Integer[] Ejercicio3= new Integer[3];
    public Integer[] Ejercicio4= new Integer[3];
    public Integer[] Ejercicio5= new Integer[3];
    public Integer[] Ejercicio6= new Integer[3];
    public String[] SRD1= new String[3];
    public String[] SRD2= new String[3];
    public String[] SRD3= new String[3];
    public String[] SRD4= new String[3];
    public String[] SRD5= new String[3];
    public String[] SRD6= new String[3];

    public DiaDeRutina()
    {
        // Every part and exercise slot is set to zero so it can be read as int straight away.
        partes[0]=0;
        partes[1]=0;
        partes[2]=0;
        partes[3]=0;
        partes[4]=0;
        partes[5]=0;
        partes[6]=0;
        partes[7]=0;
        partes[8]=0;
        Ejercicio1[0]=0;
        Ejercicio1[1]=0;
        Ejercicio1[2]=0;
        Ejercicio2[0]=0;
        Ejercicio2[1]=0;
        Ejercicio2[2]=0;
        Ejercicio3[0]=0;
        Ejercicio3[1]=0;
        Ejercicio3[2]=0;
        Ejercicio4[0]=0;
        Ejercicio4[1]=0;
        Ejercicio4[2]=0;
        Ejercicio5[0]=0;
        Ejercicio5[1]=0;
        Ejercicio5[2]=0;
        Ejercicio6[0]=0;
        Ejercicio6[1]=0;
        Ejercicio6[2]=0;
        // Each string triple starts empty rather than null, so callers can compare or concatenate
        // it without a null check.
        SRD1[0]="";
        SRD1[1]="";
        SRD1[2]="";
        SRD2[0]="";
        SRD2[1]="";
        SRD2[2]="";
        SRD3[0]="";
        SRD3[1]="";
        SRD3[2]="";
        SRD4[0]="";
        SRD4[1]="";
        SRD4[2]="";
        SRD5[0]="";
        SRD5[1]="";
        SRD5[2]="";
        SRD6[0]="";
        SRD6[1]="";
        SRD6[2]="";
    }
}
