/*
 * Translates the app's Portuguese interface text into English or Spanish at runtime by rewriting
 * what views already show. A fixed table maps exact Portuguese strings to a Translation holding
 * both target forms. translate trims the input, tries the table, then tries 27 anchored patterns
 * for text with a variable part, and hands back the input unchanged when nothing fits.
 * translateView applies translate to a view's text, hint and content description and then recurses
 * into its children; applyToActivity reads the app language and posts a LocalizedViewRunnable on
 * the decor view instead of working inline. All state is static and shared, and "pt_BR" turns
 * translation off in both entry points.
 */
package com.pribenia.flix;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlin.text.CharsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import java.util.regex.Pattern;

/**
 * Holds only static state and static methods. WeakHashMap is not synchronized, and translateView
 * writes to translatedViews and calls TextView setters, so view translation belongs on the UI
 * thread like any other Android view access.
 */
public final class Translator {

    /**
     * Static fields initialise in textual order, so this instance and both weak maps exist before
     * the static block below fills translations.
     */
    public static final Translator INSTANCE = new Translator();

    /**
     * Keys are held weakly, so an entry disappears once its TextView is no longer strongly
     * reachable anywhere else and the collector clears it; values are plain strings.
     */
    public static final WeakHashMap<TextView, String> viewCache = new WeakHashMap<>();

    // Last translated text applied to each view, so the same text is not set twice
    public static final WeakHashMap<TextView, String> translatedViews = new WeakHashMap<>();

    // Portuguese text mapped to its English and Spanish forms
    public static final LinkedHashMap<String, Translation> translations;

    static {
        // The array length must match the filled slots: indices run from 0 to 286, so a new entry
        // means raising 287 and using the next index, or the assignment throws
        // ArrayIndexOutOfBoundsException. Keys are compared exactly and case-sensitively against
        // the trimmed text, so every spelling, capitalisation or decorated form that can appear on
        // screen needs its own entry; no entry is ever matched by prefix or substring.
        Pair[] pairs = new Pair[287];
        // new Pair, TuplesKt.to and the local translation helper all yield the same kind of entry:
        // the Portuguese key first, then a Translation whose first argument is read as english and
        // second as spanish by translate.
        pairs[0] = new Pair("Início", new Translation("Home", "Inicio"));
        // Capitalised labels need their own entries because lookup is exact; "INÍCIO" never
        // reaches the "Início" entry and would stay untranslated without this line.
        pairs[1] = new Pair("INÍCIO", new Translation("HOME", "INICIO"));
        pairs[2] = new Pair("Canais", new Translation("Channels", "Canales"));
        pairs[3] = new Pair("CANAIS", new Translation("CHANNELS", "CANALES"));
        pairs[4] = new Pair("Filmes", new Translation("Movies", "Películas"));
        pairs[5] = new Pair("FILMES", new Translation("MOVIES", "PELÍCULAS"));
        pairs[6] = new Pair("Séries", new Translation("Series", "Series"));
        pairs[7] = new Pair("SÉRIES", new Translation("SERIES", "SERIES"));
        // All three forms are identical here, so translate returns a string equal to its input and
        // translateView leaves the view's text alone.
        pairs[8] = new Pair("Kids", new Translation("Kids", "Kids"));
        pairs[9] = new Pair("Animes", new Translation("Anime", "Anime"));
        // The arrow and inner spaces belong to the key. Trimming removes only leading and trailing
        // whitespace, so a label shown as "→   Entrar" never reaches the plain "Entrar" entry and
        // needs this separate one.
        pairs[10] = new Pair("Anime", new Translation("Anime", "Anime"));
        pairs[11] = new Pair("Novelas", new Translation("Soap operas", "Telenovelas"));
        pairs[12] = new Pair("Esportes", new Translation("Sports", "Deportes"));
        pairs[13] = new Pair("Adultos", new Translation("Adult", "Adultos"));
        pairs[14] = new Pair("Adulto", new Translation("Adult", "Adulto"));
        pairs[15] = new Pair("Configurações", new Translation("Settings", "Configuración"));
        // Long sentences are matched as whole strings too; changing a single word or the final
        // period in the source text makes this entry miss, and no pattern in translate covers this
        // sentence.
        pairs[16] = new Pair("CONFIGURAÇÕES", new Translation("SETTINGS", "CONFIGURACIÓN"));
        pairs[17] = new Pair("Configurações gerais", new Translation("General settings", "Configuración general"));
        pairs[18] = new Pair("Ajustes rápidos do aplicativo e player", new Translation("Quick app and player settings", "Ajustes rápidos de la aplicación y el reproductor"));
        pairs[19] = new Pair("Perfil", new Translation("Profile", "Perfil"));
        pairs[20] = TuplesKt.to("Conta, foto e vencimento", new Translation("Account, photo and expiration", "Cuenta, foto y vencimiento"));
        pairs[21] = TuplesKt.to("Foto, nome e WhatsApp sincronizados com o celular e o painel.", translation("Photo, name and WhatsApp synchronized with the phone and panel.", "Foto, nombre y WhatsApp sincronizados con el móvil y el panel."));
        pairs[22] = TuplesKt.to("Nome", translation("Name", "Nombre"));
        pairs[23] = TuplesKt.to("Selecione para informar", translation("Select to enter", "Selecciona para informar"));
        pairs[24] = TuplesKt.to("Alterar foto", translation("Change photo", "Cambiar foto"));
        pairs[25] = TuplesKt.to("Escolher uma imagem da galeria", translation("Choose an image from the gallery", "Elegir una imagen de la galería"));
        pairs[26] = TuplesKt.to("Apagar foto", translation("Delete photo", "Eliminar foto"));
        pairs[27] = TuplesKt.to("Remover do TV, celular e painel", translation("Remove from TV, phone and panel", "Eliminar de TV, móvil y panel"));
        pairs[28] = TuplesKt.to("Atualizar perfil", translation("Refresh profile", "Actualizar perfil"));
        pairs[29] = TuplesKt.to("Buscar novamente no painel", translation("Fetch again from the panel", "Buscar nuevamente en el panel"));
        pairs[30] = TuplesKt.to("Editar nome", translation("Edit name", "Editar nombre"));
        pairs[31] = TuplesKt.to("Editar WhatsApp", translation("Edit WhatsApp", "Editar WhatsApp"));
        pairs[32] = TuplesKt.to("Salvar", translation("Save", "Guardar"));
        pairs[33] = TuplesKt.to("SALVAR", translation("SAVE", "GUARDAR"));
        pairs[34] = TuplesKt.to("Cancelar", translation("Cancel", "Cancelar"));
        pairs[35] = TuplesKt.to("CANCELAR", translation("CANCEL", "CANCELAR"));
        pairs[36] = TuplesKt.to("Fechar", translation("Close", "Cerrar"));
        pairs[37] = TuplesKt.to("FECHAR", translation("CLOSE", "CERRAR"));
        pairs[38] = TuplesKt.to("Voltar", translation("Back", "Volver"));
        pairs[39] = TuplesKt.to("VOLTAR", translation("BACK", "VOLVER"));
        pairs[40] = TuplesKt.to("VOLTAR PARA O INÍCIO", translation("BACK TO HOME", "VOLVER AL INICIO"));
        pairs[41] = TuplesKt.to("Sim", translation("Yes", "Sí"));
        pairs[42] = TuplesKt.to("Não", translation("No", "No"));
        pairs[43] = TuplesKt.to("Confirmar", translation("Confirm", "Confirmar"));
        pairs[44] = TuplesKt.to("Continuar", translation("Continue", "Continuar"));
        pairs[45] = TuplesKt.to("Entrar", translation("Sign in", "Entrar"));
        pairs[46] = TuplesKt.to("→   Entrar", translation("→   Sign in", "→   Entrar"));
        // "Sair" and "Sair da conta" are independent keys; with no partial matching, the longer
        // phrase gets its own wording rather than a translation built from the shorter one.
        pairs[47] = TuplesKt.to("Sair", translation("Exit", "Salir"));
        pairs[48] = TuplesKt.to("Sair da conta", translation("Sign out", "Cerrar sesión"));
        pairs[49] = TuplesKt.to("Voltar para login", translation("Return to login", "Volver al inicio de sesión"));
        pairs[50] = TuplesKt.to("Idioma", translation("Language", "Idioma"));
        pairs[51] = TuplesKt.to("Idioma do aplicativo", translation("App language", "Idioma de la aplicación"));
        pairs[52] = TuplesKt.to("Altera os textos de todas as telas e o idioma das informações carregadas pelo TMDB.", translation("Changes the text on every screen and the language of information loaded from TMDB.", "Cambia los textos de todas las pantallas y el idioma de la información cargada desde TMDB."));
        pairs[53] = TuplesKt.to("Idioma atual", translation("Current language", "Idioma actual"));
        pairs[54] = TuplesKt.to("Selecionado", translation("Selected", "Seleccionado"));
        pairs[55] = TuplesKt.to("Usar este idioma", translation("Use this language", "Usar este idioma"));
        pairs[56] = TuplesKt.to("Alterar", translation("Change", "Cambiar"));
        // The bare "Atual" label hits this entry; "Atual: <value>" misses the table and is
        // rewritten by the "^Atual: (.+)$" pattern in translate instead.
        pairs[57] = TuplesKt.to("Atual", translation("Current", "Actual"));
        pairs[58] = TuplesKt.to("Alterar idioma", translation("Change language", "Cambiar idioma"));
        pairs[59] = TuplesKt.to("Escolher idioma", translation("Choose language", "Elegir idioma"));
        pairs[60] = TuplesKt.to("Português (Brasil)", translation("Portuguese (Brazil)", "Portugués (Brasil)"));
        pairs[61] = TuplesKt.to("Inglês", translation("English", "Inglés"));
        pairs[62] = TuplesKt.to("Espanhol", translation("Spanish", "Español"));
        pairs[63] = TuplesKt.to("Idioma alterado", translation("Language changed", "Idioma cambiado"));
        pairs[64] = TuplesKt.to("Idioma já está selecionado", translation("Language is already selected", "El idioma ya está seleccionado"));
        pairs[65] = TuplesKt.to("O aplicativo será reiniciado para aplicar o novo idioma.", translation("The app will restart to apply the new language.", "La aplicación se reiniciará para aplicar el nuevo idioma."));
        pairs[66] = TuplesKt.to("Padrão do aplicativo", translation("App default", "Predeterminado de la aplicación"));
        pairs[67] = TuplesKt.to("Código adulto", translation("Adult code", "Código adulto"));
        pairs[68] = TuplesKt.to("Bloqueio e senha", translation("Lock and password", "Bloqueo y contraseña"));
        pairs[69] = TuplesKt.to("Alterar código adulto", translation("Change adult code", "Cambiar código adulto"));
        // Digits inside a key are literal text; "Código de 4 a 10 dígitos ..." would not hit this
        // entry and matches none of the patterns either.
        pairs[70] = TuplesKt.to("Código de 4 a 12 dígitos usado para liberar categorias adultas", translation("4 to 12 digit code used to unlock adult categories", "Código de 4 a 12 dígitos usado para desbloquear categorías adultas"));
        pairs[71] = TuplesKt.to("Use de 4 a 12 dígitos", translation("Use 4 to 12 digits", "Usa de 4 a 12 dígitos"));
        pairs[72] = TuplesKt.to("Código adulto salvo", translation("Adult code saved", "Código adulto guardado"));
        pairs[73] = TuplesKt.to("Conteúdo adulto", translation("Adult content", "Contenido adulto"));
        pairs[74] = TuplesKt.to("Digite o código configurado em Google TV Settings para liberar esta categoria antes de carregar as capas.", translation("Enter the code configured in Google TV Settings to unlock this category before loading posters.", "Ingresa el código configurado en Google TV Settings para desbloquear esta categoría antes de cargar las portadas."));
        pairs[75] = TuplesKt.to("Ative as categorias adultas e defina o código exigido nas abas Filmes e Séries.", translation("Enable adult categories and set the code required in the Movies and Series tabs.", "Activa las categorías para adultos y define el código requerido en las pestañas Películas y Series."));
        pairs[76] = TuplesKt.to("Ative a Área Adultos em Google TV Settings", translation("Enable the Adult area in Google TV Settings", "Activa el área Adultos en Google TV Settings"));
        pairs[77] = TuplesKt.to("Desbloquear", translation("Unlock", "Desbloquear"));
        pairs[78] = TuplesKt.to("PIN incorreto", translation("Incorrect PIN", "PIN incorrecto"));
        pairs[79] = TuplesKt.to("Código incorreto", translation("Incorrect code", "Código incorrecto"));
        pairs[80] = TuplesKt.to("Tipo do Player", translation("Player type", "Tipo de reproductor"));
        pairs[81] = TuplesKt.to("Qualidade e agrupamento", translation("Quality and grouping", "Calidad y agrupación"));
        pairs[82] = TuplesKt.to("Ajustes de reprodução para deixar o app mais leve e estável.", translation("Playback settings to keep the app lighter and more stable.", "Ajustes de reproducción para hacer la aplicación más ligera y estable."));
        pairs[83] = TuplesKt.to("Qualidade", translation("Quality", "Calidad"));
        // Unaccented spelling of the entry above. Accents are compared exactly, so both spellings
        // need keys even though they share targets.
        pairs[84] = TuplesKt.to("Selecionar SD, HD ou FHD", translation("Select SD, HD or FHD", "Seleccionar SD, HD o FHD"));
        pairs[85] = TuplesKt.to("Agrupar canais", translation("Group channels", "Agrupar canales"));
        // The bullet is not whitespace, so trim keeps it and the key must include it; "Carregando
        // biblioteca..." without the bullet is a separate entry.
        pairs[86] = TuplesKt.to("Agrupa qualidades do mesmo canal na lista.", translation("Groups qualities of the same channel in the list.", "Agrupa las calidades del mismo canal en la lista."));
        pairs[87] = TuplesKt.to("Ativado", translation("Enabled", "Activado"));
        pairs[88] = TuplesKt.to("Desativado", translation("Disabled", "Desactivado"));
        pairs[89] = TuplesKt.to("P2P", translation("P2P", "P2P"));
        pairs[90] = TuplesKt.to("Ativar P2P ou usar IPTV normal", translation("Enable P2P or use regular IPTV", "Activar P2P o usar IPTV normal"));
        pairs[91] = TuplesKt.to("Ative o P2P ou volte para a reprodução IPTV normal. O motor, Auth e demais dados são configurados pelo painel.", translation("Enable P2P or return to regular IPTV playback. The engine, Auth and other data are configured in the panel.", "Activa P2P o vuelve a la reproducción IPTV normal. El motor, Auth y los demás datos se configuran en el panel."));
        pairs[92] = TuplesKt.to("Downloads", translation("Downloads", "Descargas"));
        pairs[93] = TuplesKt.to("Assistir e apagar baixados", translation("Watch and delete downloads", "Ver y eliminar descargas"));
        pairs[94] = TuplesKt.to("DNS", translation("DNS", "DNS"));
        pairs[95] = TuplesKt.to("Configurar DNS/VPN", translation("Configure DNS/VPN", "Configurar DNS/VPN"));
        pairs[96] = TuplesKt.to("DNS indisponível agora", translation("DNS is currently unavailable", "DNS no está disponible ahora"));
        pairs[97] = TuplesKt.to("Servidores", translation("Servers", "Servidores"));
        pairs[98] = TuplesKt.to("Multisservidor", translation("Multi-server", "Multiservidor"));
        pairs[99] = TuplesKt.to("Trocar servidor", translation("Switch server", "Cambiar servidor"));
        pairs[100] = TuplesKt.to("Escolha qual servidor será usado pelo aplicativo. Ao trocar, o catálogo anterior é limpo e os dados do novo servidor são atualizados.", translation("Choose which server the app will use. When switching, the previous catalog is cleared and the new server data is updated.", "Elige qué servidor usará la aplicación. Al cambiar, se limpia el catálogo anterior y se actualizan los datos del nuevo servidor."));
        pairs[101] = TuplesKt.to("Ordem", translation("Order", "Orden"));
        pairs[102] = TuplesKt.to("Categorias e ocultos", translation("Categories and hidden items", "Categorías y elementos ocultos"));
        pairs[103] = TuplesKt.to("Editor de ordem indisponível", translation("Order editor unavailable", "Editor de orden no disponible"));
        pairs[104] = TuplesKt.to("Categorias indisponíveis", translation("Categories unavailable", "Categorías no disponibles"));
        // Lookup has no context, so "Casa" becomes "Home" or "Local" on every screen where it
        // appears; a label that needs another sense must use different Portuguese text.
        pairs[105] = TuplesKt.to("Agendamentos", translation("Schedules", "Programaciones"));
        pairs[106] = TuplesKt.to("Jogos e lembretes", translation("Games and reminders", "Partidos y recordatorios"));
        pairs[107] = TuplesKt.to("Agendamentos indisponíveis", translation("Schedules unavailable", "Programaciones no disponibles"));
        pairs[108] = TuplesKt.to("Limpar cache", translation("Clear cache", "Limpiar caché"));
        pairs[109] = TuplesKt.to("Remove caches pesados", translation("Removes heavy caches", "Elimina cachés pesadas"));
        pairs[110] = TuplesKt.to("Cache pesado limpo", translation("Heavy cache cleared", "Caché pesada limpiada"));
        pairs[111] = TuplesKt.to("Atualizar lista", translation("Update list", "Actualizar lista"));
        pairs[112] = TuplesKt.to("Atualizar agora", translation("Update now", "Actualizar ahora"));
        pairs[113] = TuplesKt.to("Agora ou automático 24h/48h", translation("Now or automatically every 24h/48h", "Ahora o automáticamente cada 24h/48h"));
        pairs[114] = TuplesKt.to("Força a atualização da lista imediatamente", translation("Forces the list to update immediately", "Fuerza la actualización inmediata de la lista"));
        pairs[115] = TuplesKt.to("Configurar automático", translation("Configure automatic update", "Configurar actualización automática"));
        pairs[116] = TuplesKt.to("Escolher intervalo de 24h ou 48h", translation("Choose a 24h or 48h interval", "Elegir un intervalo de 24h o 48h"));
        pairs[117] = TuplesKt.to("Atualize agora ou escolha o intervalo automático em segundo plano.", translation("Update now or choose the automatic background interval.", "Actualiza ahora o elige el intervalo automático en segundo plano."));
        pairs[118] = TuplesKt.to("Carregando...", translation("Loading...", "Cargando..."));
        pairs[119] = TuplesKt.to("Carregando catálogo online...", translation("Loading online catalog...", "Cargando catálogo en línea..."));
        pairs[120] = TuplesKt.to("Carregando catalogo online...", translation("Loading online catalog...", "Cargando catálogo en línea..."));
        pairs[121] = TuplesKt.to("Carregando biblioteca...", translation("Loading library...", "Cargando biblioteca..."));
        pairs[122] = TuplesKt.to("●  Carregando biblioteca...", translation("●  Loading library...", "●  Cargando biblioteca..."));
        pairs[123] = TuplesKt.to("Ver todas categorias", translation("View all categories", "Ver todas las categorías"));
        pairs[124] = TuplesKt.to("VER TODAS CATEGORIAS", translation("VIEW ALL CATEGORIES", "VER TODAS LAS CATEGORÍAS"));
        pairs[125] = TuplesKt.to("Escolha uma categoria", translation("Choose a category", "Elige una categoría"));
        pairs[126] = TuplesKt.to("ESCOLHA UMA CATEGORIA", translation("CHOOSE A CATEGORY", "ELIGE UNA CATEGORÍA"));
        pairs[127] = TuplesKt.to("Recomendado para você", translation("Recommended for you", "Recomendado para ti"));
        pairs[128] = TuplesKt.to("Recomendados para você", translation("Recommended for you", "Recomendados para ti"));
        pairs[129] = TuplesKt.to("Filmes em alta", translation("Trending movies", "Películas populares"));
        pairs[130] = TuplesKt.to("FILMES EM ALTA", translation("TRENDING MOVIES", "PELÍCULAS POPULARES"));
        pairs[131] = TuplesKt.to("Séries em alta", translation("Trending series", "Series populares"));
        pairs[132] = TuplesKt.to("SÉRIES EM ALTA", translation("TRENDING SERIES", "SERIES POPULARES"));
        pairs[133] = TuplesKt.to("Mais informações", translation("More information", "Más información"));
        pairs[134] = TuplesKt.to("MAIS INFORMAÇÕES", translation("MORE INFORMATION", "MÁS INFORMACIÓN"));
        pairs[135] = TuplesKt.to("Abrir canal", translation("Open channel", "Abrir canal"));
        pairs[136] = TuplesKt.to("ABRIR CANAL", translation("OPEN CHANNEL", "ABRIR CANAL"));
        pairs[137] = TuplesKt.to("▶  ABRIR CANAL", translation("▶  OPEN CHANNEL", "▶  ABRIR CANAL"));
        pairs[138] = TuplesKt.to("Jogos de futebol", translation("Football matches", "Partidos de fútbol"));
        pairs[139] = TuplesKt.to("Canal não informado", translation("Channel not provided", "Canal no informado"));
        pairs[140] = TuplesKt.to("Não informado", translation("Not provided", "No informado"));
        // Already-English "Home" is a key too. With "en" it maps to itself, so the view is left
        // unchanged; with any other non-Portuguese language it becomes "Inicio".
        pairs[141] = TuplesKt.to("Casa", translation("Home", "Local"));
        pairs[142] = TuplesKt.to("Fora", translation("Away", "Visitante"));
        pairs[143] = TuplesKt.to("Hoje", translation("Today", "Hoy"));
        pairs[144] = TuplesKt.to("Amanhã", translation("Tomorrow", "Mañana"));
        pairs[145] = TuplesKt.to("Ontem", translation("Yesterday", "Ayer"));
        pairs[146] = TuplesKt.to("Em breve", translation("Coming soon", "Próximamente"));
        pairs[147] = TuplesKt.to("Ao vivo", translation("Live", "En vivo"));
        pairs[148] = TuplesKt.to("AO VIVO", translation("LIVE", "EN VIVO"));
        pairs[149] = TuplesKt.to("Encerrado", translation("Finished", "Finalizado"));
        pairs[150] = TuplesKt.to("Indisponível", translation("Unavailable", "No disponible"));
        pairs[151] = TuplesKt.to("Passando agora", translation("Live now", "En vivo ahora"));
        pairs[152] = TuplesKt.to("Categorias", translation("Categories", "Categorías"));
        pairs[153] = TuplesKt.to("CATÁLOGO", translation("CATALOG", "CATÁLOGO"));
        pairs[154] = TuplesKt.to("Conteúdos", translation("Content", "Contenidos"));
        pairs[155] = TuplesKt.to("Todos", translation("All", "Todos"));
        pairs[156] = TuplesKt.to("Favoritos", translation("Favorites", "Favoritos"));
        // Unaccented "voce" variant of the next entry; both map to the same English and Spanish
        // sentences.
        pairs[157] = TuplesKt.to("Continuar assistindo", translation("Continue watching", "Seguir viendo"));
        pairs[158] = TuplesKt.to("Buscar conteúdo", translation("Search content", "Buscar contenido"));
        pairs[159] = TuplesKt.to("Carregando capa...", translation("Loading poster...", "Cargando portada..."));
        pairs[160] = TuplesKt.to("Último conteúdo", translation("Latest content", "Último contenido"));
        pairs[161] = TuplesKt.to("Sem conteúdo", translation("No content", "Sin contenido"));
        pairs[162] = TuplesKt.to("PESQUISA", translation("SEARCH", "BÚSQUEDA"));
        pairs[163] = TuplesKt.to("Digite para pesquisar...", translation("Type to search...", "Escribe para buscar..."));
        pairs[164] = TuplesKt.to("Pesquise canais, filmes e séries pelo nome", translation("Search channels, movies and series by name", "Busca canales, películas y series por nombre"));
        pairs[165] = TuplesKt.to("Digite para buscar canais, filmes e séries", translation("Type to search channels, movies and series", "Escribe para buscar canales, películas y series"));
        pairs[166] = TuplesKt.to("Buscando canais, filmes e séries...", translation("Searching channels, movies and series...", "Buscando canales, películas y series..."));
        pairs[167] = TuplesKt.to("Nenhum resultado encontrado", translation("No results found", "No se encontraron resultados"));
        pairs[168] = TuplesKt.to("Série", translation("Series", "Serie"));
        pairs[169] = TuplesKt.to("Canal", translation("Channel", "Canal"));
        pairs[170] = TuplesKt.to("Filme", translation("Movie", "Película"));
        pairs[171] = TuplesKt.to("Buscar série neste streaming", translation("Search series in this streaming service", "Buscar series en este streaming"));
        pairs[172] = TuplesKt.to("Carregando séries...", translation("Loading series...", "Cargando series..."));
        pairs[173] = TuplesKt.to("Buscando nesse streaming...", translation("Searching this streaming service...", "Buscando en este streaming..."));
        pairs[174] = TuplesKt.to("Nenhuma série encontrada nesse streaming", translation("No series found in this streaming service", "No se encontraron series en este streaming"));
        pairs[175] = TuplesKt.to("Nenhuma série disponível", translation("No series available", "No hay series disponibles"));
        pairs[176] = TuplesKt.to("STREAMINGS", translation("STREAMING SERVICES", "STREAMINGS"));
        pairs[177] = TuplesKt.to("Home", translation("Home", "Inicio"));
        pairs[178] = TuplesKt.to("Mensagens", translation("Messages", "Mensajes"));
        pairs[179] = TuplesKt.to("Mensagem", translation("Message", "Mensaje"));
        pairs[180] = TuplesKt.to("Nenhum canal disponível", translation("No channels available", "No hay canales disponibles"));
        pairs[181] = TuplesKt.to("Área Adultos", translation("Adult Area", "Área para adultos"));
        pairs[182] = TuplesKt.to("Nenhum canal encontrado", translation("No channels found", "No se encontraron canales"));
        pairs[183] = TuplesKt.to("Nenhum canal encontrado.", translation("No channels found.", "No se encontraron canales."));
        pairs[184] = TuplesKt.to("Nenhum episódio encontrado para baixar", translation("No episode found to download", "No se encontró ningún episodio para descargar"));
        pairs[185] = TuplesKt.to("Nenhuma mensagem nova", translation("No new messages", "No hay mensajes nuevos"));
        pairs[186] = TuplesKt.to("ASSISTIR", translation("WATCH", "VER"));
        pairs[187] = TuplesKt.to("Assistir", translation("Watch", "Ver"));
        // The "10 minutos" inside the key must match what the screen shows; any other number
        // misses the table, and no pattern handles this sentence.
        pairs[188] = TuplesKt.to("Reproduzir", translation("Play", "Reproducir"));
        pairs[189] = TuplesKt.to("☆  Favoritar", translation("☆  Favorite", "☆  Favorito"));
        pairs[190] = TuplesKt.to("Favoritar", translation("Favorite", "Favorito"));
        // The bare word hits this entry, while "Lançamento: <value>" misses the table and is
        // handled by the "^Lançamento: (.+)$" step in translate.
        pairs[191] = TuplesKt.to("ⓘ  Detalhes", translation("ⓘ  Details", "ⓘ  Detalles"));
        pairs[192] = TuplesKt.to("Detalhes", translation("Details", "Detalles"));
        pairs[193] = TuplesKt.to("A lista vai atualizando enquanto voce digita.", translation("The list updates as you type.", "La lista se actualiza mientras escribes."));
        pairs[194] = TuplesKt.to("A lista vai atualizando enquanto você digita.", translation("The list updates as you type.", "La lista se actualiza mientras escribes."));
        pairs[195] = TuplesKt.to("Configurações do player", translation("Player settings", "Configuración del reproductor"));
        pairs[196] = TuplesKt.to("Baixando atualização", translation("Downloading update", "Descargando actualización"));
        pairs[197] = TuplesKt.to("Atualização do app", translation("App update", "Actualización de la aplicación"));
        pairs[198] = TuplesKt.to("Aplicativo já está atualizado", translation("The app is already up to date", "La aplicación ya está actualizada"));
        pairs[199] = TuplesKt.to("APK não encontrado", translation("APK not found", "APK no encontrado"));
        pairs[200] = TuplesKt.to("Faça login na sua conta", translation("Sign in to your account", "Inicia sesión en tu cuenta"));
        pairs[201] = TuplesKt.to("Entre com seu usuário e senha para continuar.", translation("Enter your username and password to continue.", "Ingresa tu usuario y contraseña para continuar."));
        pairs[202] = TuplesKt.to("Faça login para continuar.", translation("Sign in to continue.", "Inicia sesión para continuar."));
        pairs[203] = TuplesKt.to("Informe o usuário", translation("Enter the username", "Ingresa el usuario"));
        pairs[204] = TuplesKt.to("Informe a senha", translation("Enter the password", "Ingresa la contraseña"));
        pairs[205] = TuplesKt.to("Informe seu nome", translation("Enter your name", "Ingresa tu nombre"));
        pairs[206] = TuplesKt.to("Informe seu WhatsApp", translation("Enter your WhatsApp", "Ingresa tu WhatsApp"));
        pairs[207] = TuplesKt.to("Aguardando liberação", translation("Waiting for activation", "Esperando activación"));
        pairs[208] = TuplesKt.to("Aguardando DNS, usuário e senha no painel.", translation("Waiting for DNS, username and password in the panel.", "Esperando DNS, usuario y contraseña en el panel."));
        pairs[209] = TuplesKt.to("Consultando acesso em segundo plano...", translation("Checking access in the background...", "Consultando acceso en segundo plano..."));
        pairs[210] = TuplesKt.to("Credenciais validadas. Entrando...", translation("Credentials validated. Signing in...", "Credenciales validadas. Entrando..."));
        pairs[211] = TuplesKt.to("Acesso encontrado. Toque em Login para continuar.", translation("Access found. Tap Login to continue.", "Acceso encontrado. Toca Iniciar sesión para continuar."));
        pairs[212] = TuplesKt.to("Ativando teste automaticamente...", translation("Activating trial automatically...", "Activando prueba automáticamente..."));
        pairs[213] = TuplesKt.to("Erro de conexão. Tentando novamente...", translation("Connection error. Trying again...", "Error de conexión. Intentando nuevamente..."));
        pairs[214] = TuplesKt.to("Não foi possível identificar o MAC", translation("Could not identify the MAC", "No se pudo identificar el MAC"));
        pairs[215] = TuplesKt.to("Gerando código para o revendedor...", translation("Generating reseller code...", "Generando código para el distribuidor..."));
        pairs[216] = TuplesKt.to("Cliente vinculado. Buscando acesso...", translation("Client linked. Looking for access...", "Cliente vinculado. Buscando acceso..."));
        pairs[217] = TuplesKt.to("Código expirado. Gere um novo código.", translation("Code expired. Generate a new code.", "Código vencido. Genera un nuevo código."));
        pairs[218] = TuplesKt.to("Digite o código de 4 dígitos", translation("Enter the 4-digit code", "Ingresa el código de 4 dígitos"));
        pairs[219] = TuplesKt.to("SUPORTE", translation("SUPPORT", "SOPORTE"));
        pairs[220] = TuplesKt.to("Quer suporte?", translation("Need support?", "¿Necesitas soporte?"));
        pairs[221] = TuplesKt.to("Escaneia para falar com seu revendedor", translation("Scan to contact your reseller", "Escanea para hablar con tu distribuidor"));
        pairs[222] = TuplesKt.to("escaneia o qrcode", translation("scan the QR code", "escanea el código QR"));
        pairs[223] = TuplesKt.to("Código do revendedor", translation("Reseller code", "Código del distribuidor"));
        pairs[224] = TuplesKt.to("Envie este código ao seu revendedor. Válido por 10 minutos.", translation("Send this code to your reseller. Valid for 10 minutes.", "Envía este código a tu distribuidor. Válido por 10 minutos."));
        pairs[225] = TuplesKt.to("Teste", translation("Trial", "Prueba"));
        pairs[226] = TuplesKt.to("Escolher episódio para baixar", translation("Choose episode to download", "Elegir episodio para descargar"));
        pairs[227] = TuplesKt.to("Lançamento", translation("Release", "Estreno"));
        pairs[228] = TuplesKt.to("Link do filme não encontrado", translation("Movie link not found", "Enlace de la película no encontrado"));
        // Exact phrases that start with "Erro ao" or "Não foi possível" are listed here because
        // the table is checked before the generic patterns; these entries get a hand-written
        // translation instead of the pattern's prefix swap.
        pairs[229] = TuplesKt.to("Erro ao iniciar download", translation("Error starting download", "Error al iniciar la descarga"));
        pairs[230] = TuplesKt.to("Temporadas", translation("Seasons", "Temporadas"));
        pairs[231] = TuplesKt.to("Episódios", translation("Episodes", "Episodios"));
        pairs[232] = TuplesKt.to("Sinopse", translation("Overview", "Sinopsis"));
        pairs[233] = TuplesKt.to("Elenco", translation("Cast", "Reparto"));
        pairs[234] = TuplesKt.to("Gêneros", translation("Genres", "Géneros"));
        pairs[235] = TuplesKt.to("Duração", translation("Runtime", "Duración"));
        pairs[236] = TuplesKt.to("Ano", translation("Year", "Año"));
        // Inner runs of spaces must match character for character; trim does not collapse them, so
        // the same label with single spaces would find no entry.
        pairs[237] = TuplesKt.to("Áudio", translation("Audio", "Audio"));
        pairs[238] = TuplesKt.to("Legenda", translation("Subtitles", "Subtítulos"));
        pairs[239] = TuplesKt.to("Adicionados recentemente", translation("Recently added", "Añadidos recientemente"));
        pairs[240] = TuplesKt.to("Mais populares", translation("Most popular", "Más populares"));
        pairs[241] = TuplesKt.to("Em alta", translation("Trending", "En tendencia"));
        pairs[242] = TuplesKt.to("Buscar", translation("Search", "Buscar"));
        pairs[243] = TuplesKt.to("Pesquisar", translation("Search", "Buscar"));
        pairs[244] = TuplesKt.to("Minha lista", translation("My list", "Mi lista"));
        pairs[245] = TuplesKt.to("Tentar novamente", translation("Try again", "Intentar de nuevo"));
        pairs[246] = TuplesKt.to("Erro", translation("Error", "Error"));
        pairs[247] = TuplesKt.to("Atenção", translation("Attention", "Atención"));
        pairs[248] = TuplesKt.to("Sucesso", translation("Success", "Éxito"));
        pairs[249] = TuplesKt.to("Agora", translation("Now", "Ahora"));
        pairs[250] = TuplesKt.to("A seguir", translation("Up next", "A continuación"));
        pairs[251] = TuplesKt.to("AGORA", translation("NOW", "AHORA"));
        pairs[252] = TuplesKt.to("A SEGUIR", translation("UP NEXT", "A CONTINUACIÓN"));
        pairs[253] = TuplesKt.to("Gravar", translation("Record", "Grabar"));
        pairs[254] = TuplesKt.to("Parar gravação", translation("Stop recording", "Detener grabación"));
        pairs[255] = TuplesKt.to("Tela cheia", translation("Fullscreen", "Pantalla completa"));
        pairs[256] = TuplesKt.to("Copa do Mundo 2026", translation("2026 World Cup", "Copa Mundial 2026"));
        pairs[257] = TuplesKt.to("Não foi possível buscar mensagens", translation("Unable to fetch messages", "No se pudieron obtener los mensajes"));
        pairs[258] = TuplesKt.to("Não foi possível verificar atualização", translation("Unable to check for updates", "No se pudo comprobar la actualización"));
        pairs[259] = TuplesKt.to("Jogo agendado", translation("Game scheduled", "Partido programado"));
        pairs[260] = TuplesKt.to("Não foi possível agendar este jogo", translation("Unable to schedule this game", "No se pudo programar este partido"));
        pairs[261] = TuplesKt.to("Erro ao agendar jogo", translation("Error scheduling game", "Error al programar el partido"));
        pairs[262] = TuplesKt.to("Não foi possível abrir a área de esportes", translation("Unable to open the sports area", "No se pudo abrir el área de deportes"));
        pairs[263] = TuplesKt.to("Jogo sem canal vinculado", translation("Game without a linked channel", "Partido sin canal vinculado"));
        pairs[264] = TuplesKt.to("Canal do jogo não encontrado", translation("Game channel not found", "Canal del partido no encontrado"));
        pairs[265] = TuplesKt.to("Erro ao abrir canal do jogo", translation("Error opening the game channel", "Error al abrir el canal del partido"));
        pairs[266] = TuplesKt.to("Filme não encontrado no catálogo.", translation("Movie not found in the catalog.", "Película no encontrada en el catálogo."));
        pairs[267] = TuplesKt.to("Série não encontrada no catálogo.", translation("Series not found in the catalog.", "Serie no encontrada en el catálogo."));
        pairs[268] = TuplesKt.to("Não foi possível reproduzir este canal.", translation("Unable to play this channel.", "No se pudo reproducir este canal."));
        pairs[269] = TuplesKt.to("Teste desativado. Aguarde liberação do painel ou entre com credenciais liberadas.", translation("Trial disabled. Wait for panel activation or sign in with authorized credentials.", "Prueba desactivada. Espera la activación del panel o entra con credenciales autorizadas."));
        pairs[270] = TuplesKt.to("Não foi possível carregar o QR Code agora. Verifique sua conexão e tente novamente.", translation("Unable to load the QR code now. Check your connection and try again.", "No se pudo cargar el código QR. Comprueba tu conexión e inténtalo de nuevo."));
        pairs[271] = TuplesKt.to("Erro ao carregar catálogo. Tente novamente.", translation("Error loading catalog. Try again.", "Error al cargar el catálogo. Inténtalo de nuevo."));
        pairs[272] = TuplesKt.to("Aguarde alguns segundos para respeitar o limite da API", translation("Wait a few seconds to respect the API limit", "Espera unos segundos para respetar el límite de la API"));
        pairs[273] = TuplesKt.to("☰  Menu     ↩  Voltar", translation("☰  Menu     ↩  Back", "☰  Menú     ↩  Volver"));
        pairs[274] = TuplesKt.to("●  Online", translation("●  Online", "●  En línea"));
        pairs[275] = TuplesKt.to("Não foi possível carregar todas as configurações", translation("Unable to load all settings", "No se pudieron cargar todas las configuraciones"));
        pairs[276] = TuplesKt.to("A tela foi protegida contra o encerramento do aplicativo. Volte à tela inicial e tente novamente.", translation("The screen was protected against app closure. Return to the home screen and try again.", "La pantalla fue protegida contra el cierre de la aplicación. Vuelve al inicio e inténtalo de nuevo."));
        pairs[277] = TuplesKt.to("Não foi possível abrir a edição do perfil.", translation("Unable to open profile editing.", "No se pudo abrir la edición del perfil."));
        pairs[278] = TuplesKt.to("Esta TV não possui um seletor de imagens.", translation("This TV does not have an image picker.", "Este televisor no tiene selector de imágenes."));
        pairs[279] = TuplesKt.to("Não foi possível abrir a galeria.", translation("Unable to open the gallery.", "No se pudo abrir la galería."));
        pairs[280] = TuplesKt.to("Não foi possível preparar esta imagem", translation("Unable to prepare this image", "No se pudo preparar esta imagen"));
        pairs[281] = TuplesKt.to("Falha ao processar a foto do perfil.", translation("Failed to process the profile photo.", "Error al procesar la foto de perfil."));
        pairs[282] = TuplesKt.to("Não foi possível abrir a troca de servidor.", translation("Unable to open server switching.", "No se pudo abrir el cambio de servidor."));
        pairs[283] = TuplesKt.to("Não foi possível trocar o servidor.", translation("Unable to switch server.", "No se pudo cambiar el servidor."));
        pairs[284] = TuplesKt.to("Não foi possível acessar o painel agora.", translation("Unable to access the panel now.", "No se pudo acceder al panel ahora."));
        pairs[285] = TuplesKt.to("Nenhum servidor foi liberado no painel.", translation("No server was enabled in the panel.", "No se habilitó ningún servidor en el panel."));
        pairs[286] = TuplesKt.to("Informações", translation("Information", "Información"));
        // linkedMapOf puts the pairs into a LinkedHashMap in array order; a repeated key would
        // keep its first position and take the later value. translate only calls get on the map,
        // so the order affects iteration, not which translation is found.
        translations = MapsKt.linkedMapOf(pairs);
    }

    /**
     * Shorthand used by most table entries; it does no lookup or validation and passes both
     * strings straight to the Translation constructor, English first.
     */
    public static Translation translation(String english, String spanish) {
        return new Translation(english, spanish);
    }

    // Translates Portuguese UI text into the given language, keeping leading and trailing
    // whitespace; the trimmed text is looked up in the table first, then matched against patterns.
    public static final String translate(String text, String lang) {
        // lang is compared with equals, so it must not be null. Any value other than "pt_BR" and
        // "en" ends up selecting the Spanish forms, in both the table branch and every pattern
        // branch. Empty or whitespace-only text is returned as the same string without any scan.
        if (lang.equals("pt_BR") || StringsKt.isBlank(text)) {
            return text;
        }
        // The forward scan walks over the leading characters CharsKt.isWhitespace accepts. prefix is the text
        // before the first character it rejects. If the first two characters of a five-character
        // text are accepted, prefix is text.substring(0, 2).
        int length = text.length();
        String prefix = null;
        int i = 0;
        while (true) {
            if (i < length) {
                if (CharsKt.isWhitespace(text.charAt(i))) {
                    i++;
                } else {
                    prefix = text.substring(0, i);
                    break;
                }
            } else {
                break;
            }
        }
        // The forward scan exits without setting prefix only when CharsKt.isWhitespace accepts every character
        // of text. In that case prefix holds the whole text.
        if (prefix == null) {
            prefix = text;
        }
        String suffix;
        // The backward scan starts at StringsKt.getLastIndex(text) and stops at the first character CharsKt.isWhitespace
        // rejects. The suffix is everything after that character.
        int last = StringsKt.getLastIndex(text);
        while (true) {
            if (-1 >= last) {
                suffix = text;
                break;
            }
            if (!CharsKt.isWhitespace(text.charAt(last))) {
                // Example: for "Salvar \t" the last index is 7; the loop steps back past '\t' at 7
                // and ' ' at 6, stops at 'r' at 5, and suffix becomes text.substring(6), which is
                // " \t".
                suffix = text.substring(last + 1);
                break;
            }
            last--;
        }
        // core is computed from the whole text by StringsKt.trim, separately from the two scans. It is
        // the only value looked up and matched. prefix and suffix are used only to wrap the
        // result.
        String core = StringsKt.trim(text).toString();
        // Example: for "  Salvar\n" core is "Salvar", which hits its entry; with "en" the method
        // then hands "  ", "Save" and "\n" to MiscUtils.concat3.
        Translation hit = translations.get(core);
        if (hit != null) {
            // Only the exact string "en" picks English; "EN" or "en_US" would pick the Spanish
            // form here.
            String translated = lang.equals("en") ? hit.english : hit.spanish;
            // Returning at once gives the table precedence over all patterns below: "Não foi
            // possível abrir a galeria." takes its table entry even though "^Não foi possível
            // (.+)$" would also match it.
            return MiscUtils.concat3(prefix, translated, suffix);
        }
        // en is computed once for the pattern steps; each step builds the English text, builds the
        // Spanish text, and swaps in the Spanish one when en is false.
        boolean en = lang.equals("en");
        // Each of the 27 steps has the same shape: compile the pattern, test the whole core with
        // Matcher.matches, and only on success wrap the same compiled Pattern in a Kotlin Regex
        // and call matchEntire to read the groups. The steps nest in else branches, so the first
        // match ends the search and Pattern.compile runs on every call that reaches a step.
        Matcher matcherCompile = Pattern.compile("^Idioma: (.+)$").matcher(core);
        // matches has already confirmed a full match with the same pattern, so matchEntire yields
        // a result here, and group value 1 holds the text of the first capture group.
        MatchResult matchOfIdioma = !matcherCompile.matches() ? null : new Regex(matcherCompile.pattern()).matchEntire(core);
        String dynamic = null;
        if (matchOfIdioma != null) {
            // The captured value is copied verbatim and not translated: "Idioma: Inglês" becomes
            // "Language: Inglês" for "en" and stays "Idioma: Inglês" otherwise. Because ".+" does
            // not match line terminators, a core with an embedded newline fails this and every
            // other ".+" step.
            dynamic = "Language: " + matchOfIdioma.getGroupValues().get(1);
            String spanish = "Idioma: " + matchOfIdioma.getGroupValues().get(1);
            if (!en) {
                dynamic = spanish;
            }
        } else {
            // "Idioma atual: X" cannot match the step above, because "atual" stands between
            // "Idioma" and the colon. "Idioma atual: Espanhol" becomes "Current language:
            // Espanhol" or "Idioma actual: Espanhol".
            Matcher matcherCompile2 = Pattern.compile("^Idioma atual: (.+)$").matcher(core);
            MatchResult matchOfAtual = !matcherCompile2.matches() ? null : new Regex(matcherCompile2.pattern()).matchEntire(core);
            if (matchOfAtual != null) {
                dynamic = "Current language: " + matchOfAtual.getGroupValues().get(1);
                String spanish = "Idioma actual: " + matchOfAtual.getGroupValues().get(1);
                if (!en) {
                    dynamic = spanish;
                }
            } else {
                // The colon must follow "Atual" directly, so the bare "Atual" label stays with its
                // table entry and "Atualização automática: ..." falls through to its own step
                // further down.
                Matcher matcherCompile3 = Pattern.compile("^Atual: (.+)$").matcher(core);
                MatchResult matchOfAtual2 = !matcherCompile3.matches() ? null : new Regex(matcherCompile3.pattern()).matchEntire(core);
                if (matchOfAtual2 != null) {
                    dynamic = "Current: " + matchOfAtual2.getGroupValues().get(1);
                    String spanish = "Actual: " + matchOfAtual2.getGroupValues().get(1);
                    if (!en) {
                        dynamic = spanish;
                    }
                } else {
                    // "Vencimento da conta: X" never matches the shorter "Vencimento:" step below,
                    // since " da conta" separates the word from the colon. "Vencimento da conta:
                    // ilimitado" becomes "Account expiration: ilimitado" or "Vencimiento de la
                    // cuenta: ilimitado".
                    Matcher matcherCompile4 = Pattern.compile("^Vencimento da conta: (.+)$").matcher(core);
                    MatchResult matchOfVencimentoDaConta = !matcherCompile4.matches() ? null : new Regex(matcherCompile4.pattern()).matchEntire(core);
                    if (matchOfVencimentoDaConta != null) {
                        dynamic = "Account expiration: " + matchOfVencimentoDaConta.getGroupValues().get(1);
                        String spanish = "Vencimiento de la cuenta: " + matchOfVencimentoDaConta.getGroupValues().get(1);
                        if (!en) {
                            dynamic = spanish;
                        }
                    } else {
                        // Whatever follows the colon passes through untouched, whatever its
                        // format; only the label in front of it is replaced.
                        Matcher matcherCompile5 = Pattern.compile("^Vencimento: (.+)$").matcher(core);
                        MatchResult matchOfVencimento = !matcherCompile5.matches() ? null : new Regex(matcherCompile5.pattern()).matchEntire(core);
                        if (matchOfVencimento != null) {
                            dynamic = "Expiration: " + matchOfVencimento.getGroupValues().get(1);
                            String spanish = "Vencimiento: " + matchOfVencimento.getGroupValues().get(1);
                            if (!en) {
                                dynamic = spanish;
                            }
                        } else {
                            // The accent in "Usuário" is required; an unaccented "Usuario: x"
                            // matches no step and is returned unchanged.
                            Matcher matcherCompile6 = Pattern.compile("^Usuário: (.+)$").matcher(core);
                            MatchResult matchOfUsuario = !matcherCompile6.matches() ? null : new Regex(matcherCompile6.pattern()).matchEntire(core);
                            if (matchOfUsuario != null) {
                                dynamic = "User: " + matchOfUsuario.getGroupValues().get(1);
                                String spanish = "Usuario: " + matchOfUsuario.getGroupValues().get(1);
                                if (!en) {
                                    dynamic = spanish;
                                }
                            } else {
                                // "Versão: beta" becomes "Version: beta" or "Versión: beta"; the
                                // value after the colon is never inspected.
                                Matcher matcherCompile7 = Pattern.compile("^Versão: (.+)$").matcher(core);
                                MatchResult matchOfVersao = !matcherCompile7.matches() ? null : new Regex(matcherCompile7.pattern()).matchEntire(core);
                                if (matchOfVersao != null) {
                                    dynamic = "Version: " + matchOfVersao.getGroupValues().get(1);
                                    String spanish = "Versión: " + matchOfVersao.getGroupValues().get(1);
                                    if (!en) {
                                        dynamic = spanish;
                                    }
                                } else {
                                    // Spanish uses "Estreno", matching the table entry for the
                                    // bare word, so labelled and unlabelled forms stay consistent.
                                    Matcher matcherCompile8 = Pattern.compile("^Lançamento: (.+)$").matcher(core);
                                    MatchResult matchOfLancamento = !matcherCompile8.matches() ? null : new Regex(matcherCompile8.pattern()).matchEntire(core);
                                    if (matchOfLancamento != null) {
                                        dynamic = "Release: " + matchOfLancamento.getGroupValues().get(1);
                                        String spanish = "Estreno: " + matchOfLancamento.getGroupValues().get(1);
                                        if (!en) {
                                            dynamic = spanish;
                                        }
                                    } else {
                                        // \d+ accepts only ASCII digits and the pattern ends right
                                        // after them: "Temporada 3" becomes "Season 3", while
                                        // "Temporada três" or "Temporada 3 - Final" match nothing.
                                        // The Spanish result equals the input, so translateView
                                        // makes no change in Spanish.
                                        Matcher matcherCompile9 = Pattern.compile("^Temporada (\\d+)$").matcher(core);
                                        MatchResult matchOfTemporada = !matcherCompile9.matches() ? null : new Regex(matcherCompile9.pattern()).matchEntire(core);
                                        if (matchOfTemporada != null) {
                                            dynamic = "Season " + matchOfTemporada.getGroupValues().get(1);
                                            String spanish = "Temporada " + matchOfTemporada.getGroupValues().get(1);
                                            if (!en) {
                                                dynamic = spanish;
                                            }
                                        } else {
                                            // "Episódio 12" becomes "Episode 12" or "Episodio 12";
                                            // as with seasons, only a bare number after the word
                                            // is accepted and the accent is required.
                                            Matcher matcherCompile10 = Pattern.compile("^Episódio (\\d+)$").matcher(core);
                                            MatchResult matchOfEpisodio = !matcherCompile10.matches() ? null : new Regex(matcherCompile10.pattern()).matchEntire(core);
                                            if (matchOfEpisodio != null) {
                                                dynamic = "Episode " + matchOfEpisodio.getGroupValues().get(1);
                                                String spanish = "Episodio " + matchOfEpisodio.getGroupValues().get(1);
                                                if (!en) {
                                                    dynamic = spanish;
                                                }
                                            } else {
                                                // (.+) is greedy but must leave "..." or "…" at the
                                                // end, so for "Carregando filmes..." the group
                                                // backtracks to "filmes". Either ending comes out as
                                                // three dots. The word after "Carregando" stays
                                                // Portuguese, giving "Loading filmes...". Exact
                                                // strings such as "Carregando séries..." are caught
                                                // by the table first.
                                                Matcher matcherCompile11 = Pattern.compile("^Carregando (.+)(?:\\.\\.\\.|…)$").matcher(core);
                                                MatchResult matchOfCarregando = !matcherCompile11.matches() ? null : new Regex(matcherCompile11.pattern()).matchEntire(core);
                                                if (matchOfCarregando != null) {
                                                    dynamic = "Loading " + matchOfCarregando.getGroupValues().get(1) + "...";
                                                    String spanish = "Cargando " + matchOfCarregando.getGroupValues().get(1) + "...";
                                                    if (!en) {
                                                        dynamic = spanish;
                                                    }
                                                } else {
                                                    // "Baixando episódio 3…" becomes "Downloading
                                                    // episódio 3..." for "en" and "Descargando episódio
                                                    // 3..." otherwise; text without a trailing ellipsis,
                                                    // such as "Baixando atualização", never matches this
                                                    // step.
                                                    Matcher matcherCompile12 = Pattern.compile("^Baixando (.+)(?:\\.\\.\\.|…)$").matcher(core);
                                                    MatchResult matchOfBaixando = !matcherCompile12.matches() ? null : new Regex(matcherCompile12.pattern()).matchEntire(core);
                                                    if (matchOfBaixando != null) {
                                                        dynamic = "Downloading " + matchOfBaixando.getGroupValues().get(1) + "...";
                                                        String spanish = "Descargando " + matchOfBaixando.getGroupValues().get(1) + "...";
                                                        if (!en) {
                                                            dynamic = spanish;
                                                        }
                                                    } else {
                                                        // The Spanish verb equals the Portuguese one, so in
                                                        // Spanish only the ending can change: "Preparando
                                                        // vídeo…" becomes "Preparando vídeo...", while a
                                                        // text that already ends in three dots comes back
                                                        // equal to its input.
                                                        Matcher matcherCompile13 = Pattern.compile("^Preparando (.+)(?:\\.\\.\\.|…)$").matcher(core);
                                                        MatchResult matchOfPreparando = !matcherCompile13.matches() ? null : new Regex(matcherCompile13.pattern()).matchEntire(core);
                                                        if (matchOfPreparando != null) {
                                                            dynamic = "Preparing " + matchOfPreparando.getGroupValues().get(1) + "...";
                                                            String spanish = "Preparando " + matchOfPreparando.getGroupValues().get(1) + "...";
                                                            if (!en) {
                                                                dynamic = spanish;
                                                            }
                                                        } else {
                                                            // Same shape as the step above: in Spanish only a
                                                            // "…" ending is rewritten to three dots; in English
                                                            // the verb becomes "Starting".
                                                            Matcher matcherCompile14 = Pattern.compile("^Iniciando (.+)(?:\\.\\.\\.|…)$").matcher(core);
                                                            MatchResult matchOfIniciando = !matcherCompile14.matches() ? null : new Regex(matcherCompile14.pattern()).matchEntire(core);
                                                            if (matchOfIniciando != null) {
                                                                dynamic = "Starting " + matchOfIniciando.getGroupValues().get(1) + "...";
                                                                String spanish = "Iniciando " + matchOfIniciando.getGroupValues().get(1) + "...";
                                                                if (!en) {
                                                                    dynamic = spanish;
                                                                }
                                                            } else {
                                                                // The optional " • ..." tail is matched but not
                                                                // captured, so it is dropped: "Automático a cada 48
                                                                // horas • ligado" becomes "Automatic every 48 hours"
                                                                // or "Automático cada 48 horas".
                                                                Matcher matcherCompile15 = Pattern.compile("^Automático a cada (\\d+) horas(?: • .+)?$").matcher(core);
                                                                MatchResult matchOfAutomatico = !matcherCompile15.matches() ? null : new Regex(matcherCompile15.pattern()).matchEntire(core);
                                                                if (matchOfAutomatico != null) {
                                                                    dynamic = "Automatic every " + matchOfAutomatico.getGroupValues().get(1) + " hours";
                                                                    String spanish = "Automático cada " + matchOfAutomatico.getGroupValues().get(1) + " horas";
                                                                    if (!en) {
                                                                        dynamic = spanish;
                                                                    }
                                                                } else {
                                                                    // Only the label is translated; a value after the
                                                                    // colon such as "desligado" stays in Portuguese.
                                                                    Matcher matcherCompile16 = Pattern.compile("^Atualização automática: (.+)$").matcher(core);
                                                                    MatchResult matchOfAtualizacaoAutomatica = !matcherCompile16.matches() ? null : new Regex(matcherCompile16.pattern()).matchEntire(core);
                                                                    if (matchOfAtualizacaoAutomatica != null) {
                                                                        dynamic = "Automatic update: " + matchOfAtualizacaoAutomatica.getGroupValues().get(1);
                                                                        String spanish = "Actualización automática: " + matchOfAtualizacaoAutomatica.getGroupValues().get(1);
                                                                        if (!en) {
                                                                            dynamic = spanish;
                                                                        }
                                                                    } else {
                                                                        // Accepts the sentence with or without a final
                                                                        // period and never carries the period over: "Nenhum
                                                                        // filme encontrado." becomes "No filme found" or "No
                                                                        // se encontró filme". Exact sentences like "Nenhum
                                                                        // canal encontrado" are table entries and return
                                                                        // earlier.
                                                                        Matcher matcherCompile17 = Pattern.compile("^Nenhum (.+) encontrado\\.?$").matcher(core);
                                                                        MatchResult matchOfNenhumEncontrado = !matcherCompile17.matches() ? null : new Regex(matcherCompile17.pattern()).matchEntire(core);
                                                                        if (matchOfNenhumEncontrado != null) {
                                                                            dynamic = "No " + matchOfNenhumEncontrado.getGroupValues().get(1) + " found";
                                                                            String spanish = "No se encontró " + matchOfNenhumEncontrado.getGroupValues().get(1);
                                                                            if (!en) {
                                                                                dynamic = spanish;
                                                                            }
                                                                        } else {
                                                                            // Feminine form with the same output shape: "Nenhuma
                                                                            // categoria encontrada." becomes "No categoria
                                                                            // found" or "No se encontró categoria". Text with
                                                                            // words after "encontrada", such as "... encontrada
                                                                            // nesse streaming", does not match this step.
                                                                            Matcher matcherCompile18 = Pattern.compile("^Nenhuma (.+) encontrada\\.?$").matcher(core);
                                                                            MatchResult matchOfNenhumaEncontrada = !matcherCompile18.matches() ? null : new Regex(matcherCompile18.pattern()).matchEntire(core);
                                                                            if (matchOfNenhumaEncontrada != null) {
                                                                                dynamic = "No " + matchOfNenhumaEncontrada.getGroupValues().get(1) + " found";
                                                                                String spanish = "No se encontró " + matchOfNenhumaEncontrada.getGroupValues().get(1);
                                                                                if (!en) {
                                                                                    dynamic = spanish;
                                                                                }
                                                                            } else {
                                                                                // English swaps in "Error while " before the
                                                                                // untranslated remainder, so "Erro ao salvar"
                                                                                // becomes "Error while salvar"; Spanish gives "Error
                                                                                // al salvar".
                                                                                Matcher matcherCompile19 = Pattern.compile("^Erro ao (.+)$").matcher(core);
                                                                                MatchResult matchOfErroAo = !matcherCompile19.matches() ? null : new Regex(matcherCompile19.pattern()).matchEntire(core);
                                                                                if (matchOfErroAo != null) {
                                                                                    dynamic = "Error while " + matchOfErroAo.getGroupValues().get(1);
                                                                                    String spanish = "Error al " + matchOfErroAo.getGroupValues().get(1);
                                                                                    if (!en) {
                                                                                        dynamic = spanish;
                                                                                    }
                                                                                } else {
                                                                                    // Catches "Não foi possível" sentences with no table
                                                                                    // entry: "Não foi possível conectar" becomes "Unable
                                                                                    // to conectar" or "No se pudo conectar".
                                                                                    Matcher matcherCompile20 = Pattern.compile("^Não foi possível (.+)$").matcher(core);
                                                                                    MatchResult matchOfNaoFoiPossivel = !matcherCompile20.matches() ? null : new Regex(matcherCompile20.pattern()).matchEntire(core);
                                                                                    if (matchOfNaoFoiPossivel != null) {
                                                                                        dynamic = "Unable to " + matchOfNaoFoiPossivel.getGroupValues().get(1);
                                                                                        String spanish = "No se pudo " + matchOfNaoFoiPossivel.getGroupValues().get(1);
                                                                                        if (!en) {
                                                                                            dynamic = spanish;
                                                                                        }
                                                                                    } else {
                                                                                        // "Pasta: Filmes" becomes "Folder: Filmes" or
                                                                                        // "Carpeta: Filmes"; the folder name is kept as
                                                                                        // captured.
                                                                                        Matcher matcherCompile21 = Pattern.compile("^Pasta: (.+)$").matcher(core);
                                                                                        MatchResult matchOfPasta = !matcherCompile21.matches() ? null : new Regex(matcherCompile21.pattern()).matchEntire(core);
                                                                                        if (matchOfPasta != null) {
                                                                                            dynamic = "Folder: " + matchOfPasta.getGroupValues().get(1);
                                                                                            String spanish = "Carpeta: " + matchOfPasta.getGroupValues().get(1);
                                                                                            if (!en) {
                                                                                                dynamic = spanish;
                                                                                            }
                                                                                        } else {
                                                                                            // The count comes first: "5 salas" becomes "5
                                                                                            // rooms". The Spanish result repeats the input, so
                                                                                            // in Spanish translateView leaves it alone.
                                                                                            Matcher matcherCompile22 = Pattern.compile("^(\\d+) salas$").matcher(core);
                                                                                            MatchResult matchOfSalas = !matcherCompile22.matches() ? null : new Regex(matcherCompile22.pattern()).matchEntire(core);
                                                                                            if (matchOfSalas != null) {
                                                                                                dynamic = matchOfSalas.getGroupValues().get(1) + " rooms";
                                                                                                String spanish = matchOfSalas.getGroupValues().get(1) + " salas";
                                                                                                if (!en) {
                                                                                                    dynamic = spanish;
                                                                                                }
                                                                                            } else {
                                                                                                // The bare label is a table entry; this step covers
                                                                                                // it followed by a bullet and any suffix, as in "Ver
                                                                                                // todas categorias • Ação" giving "View all
                                                                                                // categories • Ação".
                                                                                                Matcher matcherCompile23 = Pattern.compile("^Ver todas categorias • (.+)$").matcher(core);
                                                                                                MatchResult matchOfVerTodasCategorias = !matcherCompile23.matches() ? null : new Regex(matcherCompile23.pattern()).matchEntire(core);
                                                                                                if (matchOfVerTodasCategorias != null) {
                                                                                                    dynamic = "View all categories • " + matchOfVerTodasCategorias.getGroupValues().get(1);
                                                                                                    String spanish = "Ver todas las categorías • " + matchOfVerTodasCategorias.getGroupValues().get(1);
                                                                                                    if (!en) {
                                                                                                        dynamic = spanish;
                                                                                                    }
                                                                                                } else {
                                                                                                    // Plural and singular are separate steps that cannot
                                                                                                    // match each other's text: "3 resultados
                                                                                                    // encontrados" gives "3 results found" and "0
                                                                                                    // resultados encontrados" gives "0 results found".
                                                                                                    // The Spanish output repeats the input.
                                                                                                    Matcher matcherCompile24 = Pattern.compile("^(\\d+) resultados encontrados$").matcher(core);
                                                                                                    MatchResult matchOfResultadosEncontrados = !matcherCompile24.matches() ? null : new Regex(matcherCompile24.pattern()).matchEntire(core);
                                                                                                    if (matchOfResultadosEncontrados != null) {
                                                                                                        dynamic = matchOfResultadosEncontrados.getGroupValues().get(1) + " results found";
                                                                                                        String spanish = matchOfResultadosEncontrados.getGroupValues().get(1) + " resultados encontrados";
                                                                                                        if (!en) {
                                                                                                            dynamic = spanish;
                                                                                                        }
                                                                                                    } else {
                                                                                                        // Only the singular wording reaches here, whatever
                                                                                                        // the number: "1 resultado encontrado" gives "1
                                                                                                        // result found", and so would "2 resultado
                                                                                                        // encontrado".
                                                                                                        Matcher matcherCompile25 = Pattern.compile("^(\\d+) resultado encontrado$").matcher(core);
                                                                                                        MatchResult matchOfResultadoEncontrado = !matcherCompile25.matches() ? null : new Regex(matcherCompile25.pattern()).matchEntire(core);
                                                                                                        if (matchOfResultadoEncontrado != null) {
                                                                                                            dynamic = matchOfResultadoEncontrado.getGroupValues().get(1) + " result found";
                                                                                                            String spanish = matchOfResultadoEncontrado.getGroupValues().get(1) + " resultado encontrado";
                                                                                                            if (!en) {
                                                                                                                dynamic = spanish;
                                                                                                            }
                                                                                                        } else {
                                                                                                            // Bare "Filmes" is a table entry; this step handles
                                                                                                            // it followed by " • " and any suffix, as in "Filmes
                                                                                                            // • Ação" giving "Movies • Ação" or "Películas •
                                                                                                            // Ação".
                                                                                                            Matcher matcherCompile26 = Pattern.compile("^Filmes • (.+)$").matcher(core);
                                                                                                            MatchResult matchOfFilmes = !matcherCompile26.matches() ? null : new Regex(matcherCompile26.pattern()).matchEntire(core);
                                                                                                            if (matchOfFilmes != null) {
                                                                                                                dynamic = "Movies • " + matchOfFilmes.getGroupValues().get(1);
                                                                                                                String spanish = "Películas • " + matchOfFilmes.getGroupValues().get(1);
                                                                                                                if (!en) {
                                                                                                                    dynamic = spanish;
                                                                                                                }
                                                                                                            } else {
                                                                                                                // Last step; English and Spanish share the "Series •
                                                                                                                // " prefix. When this fails too, dynamic stays null
                                                                                                                // and the method falls through to the return below.
                                                                                                                Matcher matcherCompile27 = Pattern.compile("^Séries • (.+)$").matcher(core);
                                                                                                                MatchResult matchOfSeries = !matcherCompile27.matches() ? null : new Regex(matcherCompile27.pattern()).matchEntire(core);
                                                                                                                if (matchOfSeries != null) {
                                                                                                                    dynamic = "Series • " + matchOfSeries.getGroupValues().get(1);
                                                                                                                    String spanish = "Series • " + matchOfSeries.getGroupValues().get(1);
                                                                                                                    if (!en) {
                                                                                                                        dynamic = spanish;
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When no step matched, the original text comes back untouched, whitespace included, so
        // callers such as translateView can detect "nothing to translate" by plain equality.
        return dynamic != null ? MiscUtils.concat3(prefix, dynamic, suffix) : text;
    }

    /**
     * Per-activity entry point: does nothing when the app language is "pt_BR"; otherwise it
     * schedules a LocalizedViewRunnable on the activity's decor view instead of translating
     * inline.
     */
    public static void applyToActivity(LocalizedActivity activity) {
        // The language is read on each call, so a change takes effect for activities set up after
        // it; the value is not passed on to the posted runnable.
        String lang = FlixUtils.getAppLanguage(activity);
        if (lang.equals("pt_BR")) {
            return;
        }
        // The window and its decor view are both null-checked; if either is missing the call ends
        // without scheduling anything.
        Window window = activity.getWindow();
        View root = window != null ? window.getDecorView() : null;
        if (root == null) {
            return;
        }
        // View.post queues the runnable on the UI thread's message queue, so it runs after this
        // method returns rather than during it; the runnable receives the root view and the
        // activity.
        root.post(new LocalizedViewRunnable(root, activity, 1));
    }

    // Translates text, hint and content description of the view and, recursively, of its children
    public static void translateView(View v, String lang) {
        // Any TextView subclass, such as Button or EditText, takes this branch; views of other
        // types still have their content description handled further down.
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence cCharSequence = tv.getText();
            // A null text becomes "" and is then skipped by the blank check, so no lookup happens
            // for it.
            String currentText = cCharSequence != null ? cCharSequence.toString() : null;
            if (currentText == null) {
                currentText = "";
            }
            // Text longer than 360 characters is skipped without any lookup; hints use a
            // 180-character limit and content descriptions have none.
            if (!StringsKt.isBlank(currentText) && currentText.length() <= 360) {
                String translated = translate(currentText, lang);
                // Both guards must pass: translate returned a different string, and the view does
                // not currently show the string this method last set on it. After "Salvar" is set
                // to "Save", the map holds "Save" for that view, and a later pass that finds
                // "Save" skips the view before any setText. If the app later sets "Salvar" again,
                // the stored value no longer matches and the text is translated afresh.
                if (!Intrinsics.areEqual(translated, currentText) && !Intrinsics.areEqual(translatedViews.get(tv), currentText)) {
                    // Recorded before setText; the key is weak, so this map does not keep the view
                    // alive after its screen is gone.
                    translatedViews.put(tv, translated);
                    // setText receives a plain String built by toString, so any styling spans on
                    // the old text are not carried into the translated text.
                    tv.setText(translated);
                }
            }
            // The hint is handled independently of the text and is not recorded in
            // translatedViews; each pass relies only on translate returning a different string.
            CharSequence cCharSequence2 = tv.getHint();
            String currentHint = cCharSequence2 != null ? cCharSequence2.toString() : null;
            if (currentHint == null) {
                currentHint = "";
            }
            // Hints over 180 characters are skipped; a null hint was turned into "" above and is
            // skipped here as blank.
            if (!StringsKt.isBlank(currentHint) && currentHint.length() <= 180) {
                String translatedHint = translate(currentHint, lang);
                if (!Intrinsics.areEqual(translatedHint, currentHint)) {
                    tv.setHint(translatedHint);
                }
            }
        }
        // Runs for every view, not only TextViews, so image-only controls with a Portuguese
        // content description are translated as well.
        CharSequence cCharSequence3 = v.getContentDescription();
        String currentDescription = cCharSequence3 != null ? cCharSequence3.toString() : null;
        // Null and blank descriptions are skipped; there is no length limit, unlike text and hint.
        if (currentDescription != null && !StringsKt.isBlank(currentDescription)) {
            String translatedDescription = translate(currentDescription, lang);
            if (!Intrinsics.areEqual(translatedDescription, currentDescription)) {
                v.setContentDescription(translatedDescription);
            }
        }
        // Recursion is depth-first with the parent handled before its children, so recursion depth
        // follows the depth of the view hierarchy.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int i = 0;
            int count = group.getChildCount();
            while (i < count) {
                View child = group.getChildAt(i);
                i++;
                // Each child receives the same lang, and nested ViewGroups reach this branch again
                // through the same instanceof check.
                translateView(child, lang);
            }
        }
    }
}
