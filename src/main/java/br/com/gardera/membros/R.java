package br.com.gardera.membros;

public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static int activityBackground = 2131099675;

    public static int colorPrimary = 2131099699;

    public static int iconBackground = 2131099771;

    public static int notification_icon_color = 2131100599;

    public static int splashscreen_background = 2131100615;
  }

  public static final class drawable {

    private drawable() {}

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_arrow_down = 2131230760;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_arrow_right = 2131230761;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_checkmark = 2131230762;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_error = 2131230763;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_file = 2131230764;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_forward = 2131230765;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_pkg = 2131230766;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_reactnavigation_elements_backicon = 2131230767;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_reactnavigation_elements_backiconmask = 2131230768;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_reactnavigation_elements_clearicon = 2131230769;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_reactnavigation_elements_closeicon = 2131230770;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_reactnavigation_elements_searchicon = 2131230771;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_sitemap = 2131230772;

    public static int _node_modules_bun_exporouter57032b838932faf6c660e_node_modules_exporouter_assets_unmatched = 2131230773;

    public static int assets_logoibpd = 2131230853;

    public static int assets_logoibpdcompleto = 2131230854;

    public static int assets_splashlogodark = 2131230855;

    public static int ic_launcher_background = 2131230993;

    public static int notification_icon = 2131231151;

    public static int rn_edit_text_material = 2131231162;

    public static int splashscreen_logo = 2131231164;
  }

  public static final class integer {

    private integer() {}

    public static int react_native_dev_server_port = 2131427402;
  }

  public static final class mipmap {

    private mipmap() {}

    public static int ic_launcher = 2131755008;

    public static int ic_launcher_foreground = 2131755009;

    public static int ic_launcher_monochrome = 2131755010;

    public static int ic_launcher_round = 2131755011;
  }

  public static final class raw {

    private raw() {}

    public static int _node_modules_bun_expogooglefontsmaterialsymbols0451_node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 2131886080;

    public static int assets_fonts_dmmonomedium = 2131886081;

    public static int assets_fonts_dmsansbold = 2131886082;

    public static int assets_fonts_dmsansmedium = 2131886083;

    public static int assets_fonts_dmsansregular = 2131886084;

    public static int assets_fonts_dmsanssemibold = 2131886085;

    public static int assets_fonts_outfitlight = 2131886086;

    public static int assets_fonts_outfitsemibold = 2131886087;

    public static int assets_metronomoacento = 2131886088;

    public static int assets_metronomoclique = 2131886089;

    public static int assets_sons_pada = 2131886090;

    public static int assets_sons_padab = 2131886091;

    public static int assets_sons_padb = 2131886092;

    public static int assets_sons_padbb = 2131886093;

    public static int assets_sons_padc = 2131886094;

    public static int assets_sons_padcs = 2131886095;

    public static int assets_sons_padd = 2131886096;

    public static int assets_sons_pade = 2131886097;

    public static int assets_sons_padeb = 2131886098;

    public static int assets_sons_padf = 2131886099;

    public static int assets_sons_padfs = 2131886100;

    public static int assets_sons_padg = 2131886101;

    public static int assets_sons_piano36 = 2131886102;

    public static int assets_sons_piano37 = 2131886103;

    public static int assets_sons_piano38 = 2131886104;

    public static int assets_sons_piano39 = 2131886105;

    public static int assets_sons_piano40 = 2131886106;

    public static int assets_sons_piano41 = 2131886107;

    public static int assets_sons_piano42 = 2131886108;

    public static int assets_sons_piano43 = 2131886109;

    public static int assets_sons_piano44 = 2131886110;

    public static int assets_sons_piano45 = 2131886111;

    public static int assets_sons_piano46 = 2131886112;

    public static int assets_sons_piano47 = 2131886113;

    public static int assets_sons_piano48 = 2131886114;

    public static int assets_sons_piano49 = 2131886115;

    public static int assets_sons_piano50 = 2131886116;

    public static int assets_sons_piano51 = 2131886117;

    public static int assets_sons_piano52 = 2131886118;

    public static int assets_sons_piano53 = 2131886119;

    public static int assets_sons_piano54 = 2131886120;

    public static int assets_sons_piano55 = 2131886121;

    public static int assets_sons_piano56 = 2131886122;

    public static int assets_sons_piano57 = 2131886123;

    public static int assets_sons_piano58 = 2131886124;

    public static int assets_sons_piano59 = 2131886125;

    public static int assets_sons_piano60 = 2131886126;

    public static int assets_sons_piano61 = 2131886127;

    public static int assets_sons_piano62 = 2131886128;

    public static int assets_sons_piano63 = 2131886129;

    public static int assets_sons_piano64 = 2131886130;

    public static int assets_sons_piano65 = 2131886131;

    public static int assets_sons_piano66 = 2131886132;

    public static int assets_sons_piano67 = 2131886133;

    public static int assets_sons_piano68 = 2131886134;

    public static int assets_sons_piano69 = 2131886135;

    public static int assets_sons_piano70 = 2131886136;

    public static int assets_sons_piano71 = 2131886137;

    public static int assets_sons_piano72 = 2131886138;

    public static int assets_sons_piano73 = 2131886139;

    public static int assets_sons_piano74 = 2131886140;

    public static int assets_sons_piano75 = 2131886141;

    public static int assets_sons_piano76 = 2131886142;

    public static int assets_sons_piano77 = 2131886143;

    public static int assets_sons_piano78 = 2131886144;

    public static int assets_sons_piano79 = 2131886145;

    public static int assets_sons_piano80 = 2131886146;

    public static int assets_sons_piano81 = 2131886147;

    public static int assets_sons_piano82 = 2131886148;

    public static int assets_sons_piano83 = 2131886149;

    public static int assets_sons_piano84 = 2131886150;

    public static int keep = 2131886152;
  }

  public static final class string {

    private string() {}

    public static int app_name = 2131951647;

    public static int expo_splash_screen_resize_mode = 2131951802;

    public static int expo_system_ui_user_interface_style = 2131951803;

    public static int react_native_dev_server_ip = 2131952033;
  }

  public static final class style {

    private style() {}

    public static int AppTheme = 2132017165;

    public static int Theme_App_SplashScreen = 2132017806;
  }
}
