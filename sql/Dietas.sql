-- Base de datos de dietas y alérgenos
CREATE TABLE Dietas (
    Id_dieta int,
    Tipo_dieta nvarchar(50),
    Tipo_Alimentacion nvarchar(50),
    DietaXML nvarchar(max)
);

CREATE TABLE Alergenos (
    Id_alergeno int,
    Nombre nvarchar(50)
);

INSERT INTO Alergenos (Id_alergeno, Nombre) VALUES
    (0, N'Ninguno'),
    (1, N'Gluten'),
    (2, N'Crustáceos'),
    (3, N'Huevos'),
    (4, N'Pescado'),
    (5, N'Cacahuetes'),
    (6, N'Soja'),
    (7, N'Leche'),
    (8, N'Frutos de cáscara'),
    (9, N'Apio'),
    (10, N'Mostaza'),
    (11, N'Sésamo'),
    (12, N'Sulfitos'),
    (13, N'Altramuces'),
    (14, N'Moluscos');
