/*
 * Keeps one process-wide record of the current member, gym, selected exercise and diet, read and
 * written through plain getters and setters. The single instance is created when the class loads,
 * and the private constructor prevents any other instance. Every caller of getInstance reads and
 * writes the same fields, so a value set on one screen is seen by all later readers. String fields
 * start empty and the Integer ids start null, so callers must check the ids before unboxing them.
 */
package com.torvabex.app.sixgym.Clases;

public class SingletoneDNI
{
    private String Dni= "";
    private String Nombre= "";
    private String Sexo="";
    private String Imagen= "";
    private String Gimnasio="";
    /**
     * Both addresses start empty, so a getter called before its setter returns an empty string,
     * not null.
     */
    private String IpPublicaGimnasio="";
    private String IpPrivadaGimnasio="";
    private String Num_Socio= "";
    private String ImagenEjercicio= "";
    private String NombreEjercicio= "";
    private String TipoEjercicio= "";
    /**
     * These ids start null rather than zero, so unboxing one to int before its setter has run
     * throws a NullPointerException.
     */
    private Integer IdEjercicio= null;
    private Integer IdCuerpo= null;
    private Integer NivelEjercicio= null;
    private Integer IdDieta= null;
    private String TipoDieta= "";
    private String TipoAlimentacion= "";
    /**
     * Created eagerly during class initialization, so getInstance needs no lazy check and always
     * returns this same object.
     */
    private static SingletoneDNI singletonecondni= new SingletoneDNI();

    public static SingletoneDNI getInstance()
    {
        return singletonecondni;
    }
    /**
     * Private, so the static field above holds the only instance.
     */
    private  SingletoneDNI(){}

    /**
     * Each setter stores the value as given, including null or an empty string, with no
     * validation. The new value replaces the old one for every other reader of the shared
     * instance.
     */
    public void setDni(String Dni) {
        this.Dni = Dni;
    }

    public String getDni() {
        return Dni;
    }

    public void setNombre(String Nombre) {
        this.Nombre = Nombre;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setSexo(String Sexo) {
        this.Sexo = Sexo;
    }

    public String getSexo() {
        return Sexo;
    }

    public void setImagen(String Imagen) {
        this.Imagen = Imagen;
    }

    public String getImagen() {
        return Imagen;
    }

    public void setGimnasio(String Gimnasio){
        this.Gimnasio = Gimnasio;
    }

    public String getGimnasio() {
        return Gimnasio;
    }

    public void setIpPublicaGimnasio(String IpPublicaGimnasio) {
        this.IpPublicaGimnasio = IpPublicaGimnasio;
    }

    public String getIpPublicaGimnasio() {
        return IpPublicaGimnasio;
    }

    public void setIpPrivadaGimnasio(String IpPrivadaGimnasio) {
        this.IpPrivadaGimnasio = IpPrivadaGimnasio;
    }

    public String getIpPrivadaGimnasio() {
        return IpPrivadaGimnasio;
    }

    public void setNum_Socio(String Num_Socio) {
        this.Num_Socio = Num_Socio;
    }

    public String getNum_Socio() {
        return Num_Socio;
    }

    public void setImagenEjercicio(String ImagenEjercicio){
        this.ImagenEjercicio = ImagenEjercicio;
    }

    public String getImagenEjercicio() {
        return ImagenEjercicio;
    }

    public void setNombreEjercicio(String NombreEjercicio) {
        this.NombreEjercicio = NombreEjercicio;
    }

    public String getNombreEjercicio() {
        return NombreEjercicio;
    }

    /**
     * Passing null returns the id to its starting unset state.
     */
    public void setIdEjercicio(Integer IdEjercicio) {
        this.IdEjercicio = IdEjercicio;
    }

    public Integer getIdEjercicio() {
        return IdEjercicio;
    }

    public void setIdCuerpo(Integer IdCuerpo) {
        this.IdCuerpo = IdCuerpo;
    }

    public Integer getIdCuerpo() {
        return IdCuerpo;
    }

    public void setTipoEjercicio(String TipoEjercicio) {
        this.TipoEjercicio = TipoEjercicio;
    }

    public String getTipoEjercicio() {
        return TipoEjercicio;
    }

    public void setNivelEjercicio(Integer NivelEjercicio) {
        this.NivelEjercicio = NivelEjercicio;
    }

    public Integer getNivelEjercicio() {
        return NivelEjercicio;
    }

    public void setIdDieta(Integer IdDieta) {
        this.IdDieta = IdDieta;
    }

    public Integer getIdDieta() {
        return IdDieta;
    }

    public void setTipoDieta(String TipoDieta) {
        this.TipoDieta = TipoDieta;
    }

    public String getTipoDieta() {
        return TipoDieta;
    }

    public void setTipoAlimentacion(String TipoAlimentacion) {
        this.TipoAlimentacion = TipoAlimentacion;
    }

    public String getTipoAlimentacion() {
        return TipoAlimentacion;
    }
}
