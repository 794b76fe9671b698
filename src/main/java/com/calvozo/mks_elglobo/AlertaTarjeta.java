/*
 * Holds the data of one alert as plain strings: the values the table shows plus the chosen cause,
 * observations, folio and user email, all set by the constructor.
 */
package com.calvozo.mks_elglobo;

public class AlertaTarjeta {
    /**
     * Only causas and observaciones have setters; the other eight fields are set once through the
     * constructor, though as package-private fields any class in this package can still write
     * them.
     */
    String dia, fecha, sucursal,motivo, piezas, pesos, causas, observaciones, folioAlerta, correoUsuario;

    public AlertaTarjeta(String dia, String fecha, String sucursal, String motivo, String piezas, String pesos, String causas, String observaciones, String folioAlerta, String correoUsuario) {
        this.dia = dia;
        this.fecha = fecha;
        this.sucursal = sucursal;
        this.motivo = motivo;
        this.piezas = piezas;
        this.pesos = pesos;
        this.causas = causas;
        this.observaciones = observaciones;
        this.folioAlerta = folioAlerta;
        this.correoUsuario = correoUsuario;
    }

    public String getDia() {
        return dia;
    }

    public String getFecha() {
        return fecha;
    }

    public String getSucursal() {
        return sucursal;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getPiezas() {
        return piezas;
    }

    public String getPesos() {
        return pesos;
    }

    public String getCausas() {
        return causas;
    }

    public void setCausas(String causas) {
        this.causas = causas;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getFolioAlerta() {
        return folioAlerta;
    }

    public String getCorreoUsuario() {
        return correoUsuario;
    }
}
