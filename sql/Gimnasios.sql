-- Base de datos central: los gimnasios y las direcciones de sus servidores
CREATE TABLE Gimnasio (
    nombre nvarchar(100),
    dominio_publico nvarchar(100),
    dominio_privado nvarchar(100),
    logo varbinary(max),
    fondo varbinary(max),
    uso_dietas int
);
