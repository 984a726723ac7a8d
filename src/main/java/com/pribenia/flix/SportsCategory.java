/*
 * Fixed list of sports sections, each with a Portuguese display title and subtitle given in its
 * constructor; the declaration order sets the ordinals and the order of values().
 */
package com.pribenia.flix;

public enum SportsCategory {
    JOGOS_HOJE("Jogos de hoje", "Agenda do dia"),
    JOGOS_AMANHA("Jogos de amanhã", "Agenda do próximo dia"),
    AO_VIVO("Ao vivo", "Jogos em andamento"),
    BRASILEIRAO("Brasileirão", "Classificação atual"),
    COPA_DO_MUNDO("Copa do Mundo 2026", "Agenda e tabelas da Copa"),
    PREMIER_LEAGUE("Premier League", "Classificação atual"),
    BASQUETE("Basquete", "Jogos de basquete");

    public final String title;
    public final String subtitle;

    SportsCategory(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
