package com.fentador.core.control;

/**
 * Provides credits info.
 *
 */
public final class Credits {

    private static String COPYRIGHT = "Copyright \u00a9 2010 by Example Studio LLC";
    private static String COPYRIGHT_URL = "http://www.studio.example";

    /**
     * Each row is {role, name, contact or null}; rows with the same role sit next to each other so
     * the HTML output prints that role as one heading above all of them.
     */
    private static String[][] CREDITS = {
            {"Owner and Developer", "Example Studio LLC", "http://www.studio.example"},
            {"Design and Programming", "Alex Doe", "ceo@studio.example"},
            {"Graphics and Art", "Sam \"Artisan\" Roe", "artist1@mail.example"},
            {"Graphics and Art", "Lin Hao", "http://blog.artist2.example"},
            {"Avatar Graphics", "Ana Berg", "http://avatars.example" },
            {"Map Graphics", "Tom Keller", "http://maps.example" },
            {"Logo Graphics", "Maria Lopez", "http://logo.example"},
            {"Modding and Music", "Dan Miller", null },
            {"Modding", "Rick Moss", null },
            {"Modding", "Ivan Petrov", null },
            {"Writing", "Erik van Dam", null },
            {"Translation (ZH)", "Chan Ho Yip", "http://www.translator-zh.example" }, 
            {"Translation (JA)", "Kenji Sato", "http://www.translator-ja.example/translation" }, 
            {"Testing", "Mark Hill", null },
            {"Testing", "Peter Gruber, Austria (Europe)", "http://www.tester1.example" },
            {"Testing", "Greg Stone", "http://tester2.example" },
            {"Testing", "Ivan Petrov (SlowPoke)", null },
            {"Testing", "QXRT", null },
            {"Testing", "Dan Miller", null },
            {"Testing", "Luke Fisher (Broadsword)", null },
            {"Testing", "Neil ********** (grunt)", null },
            {"Herd Control", "Dan Miller", null },
            {"Herd Control", "\"Moose\" (Retired)", null },
            {"Godfather", "Hans Weber", "http://www.godfather1.example" },
            {"Godfather", "\"Goose\"", "http://www.godfather2.example" }
    };

    /**
     * Same three-column layout as the credits table; every row here has a contact.
     */
    private static String[][] TOOLS = {
            {"Programming Language", "Java", "http://www.java.com"},
            {"Development Environment", "Eclipse", "http://www.eclipse.org"},
            {"Audio Editing", "Audacity", "http://audacity.sourceforge.net"},
            {"Audio System", "JLayer by JavaZOOM", "http://www.javazoom.net"},
            {"Server System", "Debian (Linux)", "http://www.debian.org"},
            {"Database System", "MySQL", "http://www.mysql.org"},
            {"Server Side", "Simple", "http://simpleweb.sourceforge.net"},
            {"Transaction Manager", "Bitronix", "http://docs.codehaus.org/display/BTM/Home"},
            {"Database Manager", "Liquibase", "http://www.liquibase.org"},
            {"Logging", "SLF4J", "http://www.slf4j.org/"},
            {"Client GUI", "Java Swing", "http://download.oracle.com/javase/tutorial/uiswing"},
            {"Client GUI", "JGoodies Forms", "http://www.jgoodies.com/freeware/forms"}
    };

    private Credits() {
        // cannot be instantiated
    }

    public static String getCopyright() {
        return getCopyright(false, false);
    }

    public static String getCopyright(boolean html, boolean link) {
        if (html & link) {
            return COPYRIGHT + ", " + "<a href=\"" + COPYRIGHT_URL + "\">" + COPYRIGHT_URL + "</a>";
        }
        else {
            return COPYRIGHT + ", " + COPYRIGHT_URL;
        }
    }

    public static String getCredits() {
        return getCredits(false, false);
    }

    /**
     * Returns the credits from the developers.
     */
    public static String getCredits(boolean html, boolean link) {
        return list(CREDITS, html, link);
    }

    public static String getTools() {
        return getTools(false, false);
    }

    /**
     * Returns the tools used to build the game.
     */
    public static String getTools(boolean html, boolean link) {
        return list(TOOLS, html, link);
    }

    private static String list(String[][] credits, boolean html, boolean link) {
        StringBuilder builder = new StringBuilder();
        if (html) {
            // The title starts empty, so the first row with a non-empty role always prints a
            // heading; after that a heading is printed only when the role differs from the
            // previous row, and a role appearing again later would get a second heading.
            String title = "";
            for (int i = 0; i < credits.length; i++) {
                if (!credits[i][0].equals(title)) {
                    title = credits[i][0];
                    builder.append("<b>").append(title).append("</b>");
                    builder.append("<br>");
                }
                // Entries are indented under their heading with non-breaking spaces because
                // ordinary leading spaces collapse in HTML.
                builder.append("&nbsp;&nbsp;&nbsp; - ");
                builder.append(credits[i][1]);
                // A contact is shown only when links are requested and the row has one; rows with
                // a null contact end right after the name.
                if (link && credits[i][2] != null) {
                    final String url;
                    // A contact containing "@" is treated as an e-mail address and gets a
                    // "mailto:" href, while the visible link text stays the raw contact.
                    if (credits[i][2].contains("@")) {
                        url = "mailto:" + credits[i][2];
                    }
                    else {
                        url = credits[i][2];
                    }
                    builder.append(", ");
                    builder.append("<a href=\"" + url + "\">");
                    builder.append(credits[i][2]);
                    builder.append("</a>");
                }                
                builder.append("<br>");
            }

        }
        else {
            // Plain text ignores the link flag and never shows contacts; a row {"Writing", name,
            // null} becomes "Writing - name" followed by a newline, with the role repeated on
            // every row.
            for (int i = 0; i < credits.length; i++) {
                builder.append(credits[i][0]).append(" - ");
                builder.append(credits[i][1]);

                builder.append('\n');
            }
        }

        return builder.toString();
    }

}
