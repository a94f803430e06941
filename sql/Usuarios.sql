-- Base de datos de los socios del gimnasio
CREATE TABLE Usuarios (
    NIF nvarchar(20),
    Pass nvarchar(50),
    Num_socio int,
    Nombre nvarchar(100),
    Apellidos nvarchar(100),
    Correo nvarchar(100),
    Telefono nvarchar(20),
    RecibirCorreo bit,
    RecibirMensajeTelefono bit,
    Imagen varbinary(max),
    Sexo nvarchar(10),
    Tipo_Ejercicio nvarchar(50),
    NivelEjercicios int,
    Peso float,
    Altura float,
    Complexion nvarchar(20),
    Edad date,
    Ultima_actualizacion_peso datetime,
    Tipo_dieta nvarchar(50),
    Tipo_Alimentacion nvarchar(50)
);

CREATE TABLE Ultimas_dietas (
    Num_socio int,
    Id_dieta int,
    Fecha_inicio date
);

CREATE TABLE Ultimas_rutinas (
    Num_socio int,
    Id_rutina int
);

CREATE TABLE Alergias_usuario (
    Num_socio int,
    Id_alergeno int
);
