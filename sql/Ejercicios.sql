-- Base de datos de ejercicios y rutinas
CREATE TABLE Ejercicios (
    Id_ejercicio int,
    Nombre nvarchar(100),
    Descripcion nvarchar(max),
    Instrucciones nvarchar(max),
    Maquina_requerida nvarchar(100),
    Imagen varbinary(max)
);

CREATE TABLE Ejercita (
    Id_ejercicio int,
    Id_cuerpo int
);

CREATE TABLE Partes_del_cuerpo (
    Id_cuerpo int,
    Nombre nvarchar(50)
);

CREATE TABLE Ejercicios_Repeticiones (
    Id_ejercicio int,
    Tipo_Ejercicio nvarchar(50),
    Nivel int,
    Sexo int,
    Series int,
    Repeticiones int,
    Descanso int
);

CREATE TABLE Rutinas (
    Id_rutina int,
    RutinaXML nvarchar(max),
    Tipo_ejercicio nvarchar(50),
    Nivel int,
    Sexo int
);
