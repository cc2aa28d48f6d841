-- Vista COLUMNAS que lee AgroDBMetaData.getIndexInfo(): las columnas de la biblioteca de la aplicación.
-- Se ejecuta, tras crear la biblioteca, con ella como primera de la lista de bibliotecas.
CREATE VIEW COLUMNAS AS SELECT * FROM SYSCOLUMNS
