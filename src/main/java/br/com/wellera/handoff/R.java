package br.com.wellera.handoff;

public final class R {

  private R() {}
}
