/*
 * Rewrites the chars of a string that fall in the range 0x80 to 0xFF by looking each one up in one
 * of three static Hashtables, cp1251Table, cp1253Table or cp1255Table. The static blocks fill all
 * three tables once, when the class loads, each with keys 128 through 255. remapChars reads
 * AppManager.encoding.index on every call to pick a table, or returns the input unchanged. It then
 * splits the text into space-separated words, replaces high chars word by word, and joins the
 * words again. If a word holds an ASCII Latin letter before a high char, it returns the original
 * string instead.
 */
package com.zalberio.client.mobile.app.ui;

import com.zalberio.client.mobile.app.AppManager;

import java.util.Hashtable;

public class CodePageConverter {

    /**
     * Each key is an Integer, autoboxed from the int literal, and each value is a Character from
     * the char cast. This field's initializer runs before the static block below because static
     * initializers run in textual order, so the table must stay declared above the block that
     * fills it.
     */
    public static Hashtable cp1251Table = new Hashtable();
    
    static {
	    // Keys start at 128 because remapChars consults the table only for chars from 0x80 to
	    // 0xFF. Chars below that are copied as they are and never reach the table.
	    cp1251Table.put(128, (char)0x0402);
	    cp1251Table.put(129, (char)0x0403);
	    cp1251Table.put(130, (char)0x201A);
	    cp1251Table.put(131, (char)0x0453);
	    cp1251Table.put(132, (char)0x201E);
	    cp1251Table.put(133, (char)0x2026);
	    cp1251Table.put(134, (char)0x2020);
	    cp1251Table.put(135, (char)0x2021);
	    cp1251Table.put(136, (char)0x20AC);
	    cp1251Table.put(137, (char)0x2030);
	    cp1251Table.put(138, (char)0x0409);
	    cp1251Table.put(139, (char)0x2039);
	    cp1251Table.put(140, (char)0x040A);
	    cp1251Table.put(141, (char)0x040C);
	    cp1251Table.put(142, (char)0x040B);
	    cp1251Table.put(143, (char)0x040F);

	    cp1251Table.put(144, (char)0x0452);
	    cp1251Table.put(145, (char)0x2018);
	    cp1251Table.put(146, (char)0x2019);
	    cp1251Table.put(147, (char)0x201C);
	    cp1251Table.put(148, (char)0x201D);
	    cp1251Table.put(149, (char)0x2022);
	    cp1251Table.put(150, (char)0x2013);
	    cp1251Table.put(151, (char)0x2014);
	    // Key 152 maps to 0x0098, its own value, so that char comes out of remapChars unchanged
	    // when this table is selected.
	    cp1251Table.put(152, (char)0x0098);
	    cp1251Table.put(153, (char)0x2122);
	    cp1251Table.put(154, (char)0x0459);
	    cp1251Table.put(155, (char)0x203A);
	    cp1251Table.put(156, (char)0x045A);
	    cp1251Table.put(157, (char)0x045C);
	    cp1251Table.put(158, (char)0x045B);
	    cp1251Table.put(159, (char)0x045F);

	    // Key 160 maps to itself as well. The output char 0x00A0 is still inside 0x80 to 0xFF, so
	    // passing an already remapped string through remapChars again looks it up a second time.
	    cp1251Table.put(160, (char)0x00A0);
	    cp1251Table.put(161, (char)0x040E);
	    cp1251Table.put(162, (char)0x045E);
	    cp1251Table.put(163, (char)0x0408);
	    cp1251Table.put(164, (char)0x00A4);
	    cp1251Table.put(165, (char)0x0490);
	    cp1251Table.put(166, (char)0x00A6);
	    cp1251Table.put(167, (char)0x00A7);
	    cp1251Table.put(168, (char)0x0401);
	    cp1251Table.put(169, (char)0x00A9);
	    cp1251Table.put(170, (char)0x0404);
	    cp1251Table.put(171, (char)0x00AB);
	    cp1251Table.put(172, (char)0x00AC);
	    cp1251Table.put(173, (char)0x00AD);
	    cp1251Table.put(174, (char)0x00AE);
	    cp1251Table.put(175, (char)0x0407);

	    cp1251Table.put(176, (char)0x00B0);
	    cp1251Table.put(177, (char)0x00B1);
	    cp1251Table.put(178, (char)0x0406);
	    cp1251Table.put(179, (char)0x0456);
	    cp1251Table.put(180, (char)0x0491);
	    cp1251Table.put(181, (char)0x00B5);
	    cp1251Table.put(182, (char)0x00B6);
	    cp1251Table.put(183, (char)0x00B7);
	    cp1251Table.put(184, (char)0x0451);
	    cp1251Table.put(185, (char)0x2116);
	    cp1251Table.put(186, (char)0x0454);
	    cp1251Table.put(187, (char)0x00BB);
	    cp1251Table.put(188, (char)0x0458);
	    cp1251Table.put(189, (char)0x0405);
	    cp1251Table.put(190, (char)0x0455);
	    cp1251Table.put(191, (char)0x0457);

	    // From key 192 through 255 each value is the key plus 0x0350. For example, 192 (0xC0)
	    // gives 0x0410 and 255 (0xFF) gives 0x044F, so an edit inside this run can be checked
	    // against that offset.
	    cp1251Table.put(192, (char)0x0410);
	    cp1251Table.put(193, (char)0x0411);
	    cp1251Table.put(194, (char)0x0412);
	    cp1251Table.put(195, (char)0x0413);
	    cp1251Table.put(196, (char)0x0414);
	    cp1251Table.put(197, (char)0x0415);
	    cp1251Table.put(198, (char)0x0416);
	    cp1251Table.put(199, (char)0x0417);

	    cp1251Table.put(200, (char)0x0418);
	    cp1251Table.put(201, (char)0x0419);
	    cp1251Table.put(202, (char)0x041A);
	    cp1251Table.put(203, (char)0x041B);
	    cp1251Table.put(204, (char)0x041C);
	    cp1251Table.put(205, (char)0x041D);
	    cp1251Table.put(206, (char)0x041E);
	    cp1251Table.put(207, (char)0x041F);

	    cp1251Table.put(208, (char)0x0420);
	    cp1251Table.put(209, (char)0x0421);
	    cp1251Table.put(210, (char)0x0422);
	    cp1251Table.put(211, (char)0x0423);
	    cp1251Table.put(212, (char)0x0424);
	    cp1251Table.put(213, (char)0x0425);
	    cp1251Table.put(214, (char)0x0426);
	    cp1251Table.put(215, (char)0x0427);

	    cp1251Table.put(216, (char)0x0428);
	    cp1251Table.put(217, (char)0x0429);
	    cp1251Table.put(218, (char)0x042A);
	    cp1251Table.put(219, (char)0x042B);
	    cp1251Table.put(220, (char)0x042C);
	    cp1251Table.put(221, (char)0x042D);
	    cp1251Table.put(222, (char)0x042E);
	    cp1251Table.put(223, (char)0x042F);

	    cp1251Table.put(224, (char)0x0430);
	    cp1251Table.put(225, (char)0x0431);
	    cp1251Table.put(226, (char)0x0432);
	    cp1251Table.put(227, (char)0x0433);
	    cp1251Table.put(228, (char)0x0434);
	    cp1251Table.put(229, (char)0x0435);
	    cp1251Table.put(230, (char)0x0436);
	    cp1251Table.put(231, (char)0x0437);

	    cp1251Table.put(232, (char)0x0438);
	    cp1251Table.put(233, (char)0x0439);
	    cp1251Table.put(234, (char)0x043A);
	    cp1251Table.put(235, (char)0x043B);
	    cp1251Table.put(236, (char)0x043C);
	    cp1251Table.put(237, (char)0x043D);
	    cp1251Table.put(238, (char)0x043E);
	    cp1251Table.put(239, (char)0x043F);

	    cp1251Table.put(240, (char)0x0440);
	    cp1251Table.put(241, (char)0x0441);
	    cp1251Table.put(242, (char)0x0442);
	    cp1251Table.put(243, (char)0x0443);
	    cp1251Table.put(244, (char)0x0444);
	    cp1251Table.put(245, (char)0x0445);
	    cp1251Table.put(246, (char)0x0446);
	    cp1251Table.put(247, (char)0x0447);

	    cp1251Table.put(248, (char)0x0448);
	    cp1251Table.put(249, (char)0x0449);
	    cp1251Table.put(250, (char)0x044A);
	    cp1251Table.put(251, (char)0x044B);
	    cp1251Table.put(252, (char)0x044C);
	    cp1251Table.put(253, (char)0x044D);
	    cp1251Table.put(254, (char)0x044E);
	    // This entry completes keys 128 through 255 with none missing. A lookup for any char in
	    // the remapped range therefore finds a value and never returns null.
	    cp1251Table.put(255, (char)0x044F);
	}

    /**
     * Built like cp1251Table, with Integer keys 128 through 255 and Character values. Its
     * initializer also has to precede its static block for the same textual-order reason.
     */
    public static Hashtable cp1253Table = new Hashtable();

    static {
	    // Many keys in this table map to themselves, such as 129 to 0x0081 and 163 through 174 to
	    // 0x00A3 through 0x00AE. Those chars pass through remapChars unchanged while this table is
	    // active.
	    cp1253Table.put(128, (char) 0x20ac);//&#8364
	    cp1253Table.put(129, (char) 0x0081);//&#129
	    cp1253Table.put(130, (char) 0x201a);//&#8218
	    cp1253Table.put(131, (char) 0x0192);//&#402
	    cp1253Table.put(132, (char) 0x201e);//&#8222
	    cp1253Table.put(133, (char) 0x2026);//&#8230
	    cp1253Table.put(134, (char) 0x2020);//&#8224
	    cp1253Table.put(135, (char) 0x2021);//&#8225
	    cp1253Table.put(136, (char) 0x0088);//&#136
	    cp1253Table.put(137, (char) 0x2030);//&#8240
	    cp1253Table.put(138, (char) 0x008a);//&#138
	    cp1253Table.put(139, (char) 0x2039);//&#8249
	    cp1253Table.put(140, (char) 0x008c);//&#140
	    cp1253Table.put(141, (char) 0x008d);//&#141
	    cp1253Table.put(142, (char) 0x008e);//&#142
	    cp1253Table.put(143, (char) 0x008f);//&#143
	    cp1253Table.put(144, (char) 0x0090);//&#144
	    cp1253Table.put(145, (char) 0x2018);//&#8216
	    cp1253Table.put(146, (char) 0x2019);//&#8217
	    cp1253Table.put(147, (char) 0x201c);//&#8220
	    cp1253Table.put(148, (char) 0x201d);//&#8221
	    cp1253Table.put(149, (char) 0x2022);//&#8226
	    cp1253Table.put(150, (char) 0x2013);//&#8211
	    cp1253Table.put(151, (char) 0x2014);//&#8212
	    cp1253Table.put(152, (char) 0x0098);//&#152
	    cp1253Table.put(153, (char) 0x2122);//&#8482
	    cp1253Table.put(154, (char) 0x009a);//&#154
	    cp1253Table.put(155, (char) 0x203a);//&#8250
	    cp1253Table.put(156, (char) 0x007c);//&#124
	    cp1253Table.put(157, (char) 0x007d);//&#125
	    cp1253Table.put(158, (char) 0x007e);//&#126
	    cp1253Table.put(159, (char) 0x007f);//&#127
	    cp1253Table.put(160, (char) 0x00a0);
	    cp1253Table.put(161, (char) 0x0385);//&#901
	    cp1253Table.put(162, (char) 0x0386);//&#902
	    cp1253Table.put(163, (char) 0x00a3);//&#163
	    cp1253Table.put(164, (char) 0x00a4);//&#164
	    cp1253Table.put(165, (char) 0x00a5);//&#165
	    cp1253Table.put(166, (char) 0x00a6);//&#166
	    cp1253Table.put(167, (char) 0x00a7);//&#167
	    cp1253Table.put(168, (char) 0x00a8);//&#168
	    cp1253Table.put(169, (char) 0x00a9);//&#169
	    cp1253Table.put(170, (char) 0x00aa);//&#170
	    cp1253Table.put(171, (char) 0x00ab);//&#171
	    cp1253Table.put(172, (char) 0x00ac);//&#172
	    cp1253Table.put(173, (char) 0x00ad);//&#173
	    cp1253Table.put(174, (char) 0x00ae);//&#174
	    cp1253Table.put(175, (char) 0x2015);//&#8213
	    cp1253Table.put(176, (char) 0x00b0);//&#176
	    cp1253Table.put(177, (char) 0x00b1);//&#177
	    cp1253Table.put(178, (char) 0x00b2);//&#178
	    cp1253Table.put(179, (char) 0x00b3);//&#179
	    cp1253Table.put(180, (char) 0x0384);//&#900
	    cp1253Table.put(181, (char) 0x00b5);//&#181
	    cp1253Table.put(182, (char) 0x00b6);//&#182
	    cp1253Table.put(183, (char) 0x00b7);//&#183
	    cp1253Table.put(184, (char) 0x0388);//&#904
	    cp1253Table.put(185, (char) 0x0389);//&#905
	    cp1253Table.put(186, (char) 0x038a);//&#906
	    cp1253Table.put(187, (char) 0x00bb);//&#187
	    cp1253Table.put(188, (char) 0x038c);
	    cp1253Table.put(189, (char) 0x00bd);//&#189
	    cp1253Table.put(190, (char) 0x038e);//&#910
	    cp1253Table.put(191, (char) 0x038f);//&#911
	    // From 192 through 254 each value is the key plus 0x02D0. For example, 192 (0xC0) gives
	    // 0x0390 and 254 (0xFE) gives 0x03CE. Keys 184 to 186, 188, 190 and 191 follow the same
	    // offset.
	    cp1253Table.put(192, (char) 0x0390);//&#912
	    cp1253Table.put(193, (char) 0x0391);//&#913
	    cp1253Table.put(194, (char) 0x0392);//&#914
	    cp1253Table.put(195, (char) 0x0393);//&#915
	    cp1253Table.put(196, (char) 0x0394);//&#916
	    cp1253Table.put(197, (char) 0x0395);//&#917
	    cp1253Table.put(198, (char) 0x0396);
	    cp1253Table.put(199, (char) 0x0397);//&#919
	    cp1253Table.put(200, (char) 0x0398);//&#920
	    cp1253Table.put(201, (char) 0x0399);//&#921
	    cp1253Table.put(202, (char) 0x039a);//&#922
	    cp1253Table.put(203, (char) 0x039b);//&#923
	    cp1253Table.put(204, (char) 0x039c);//&#924
	    cp1253Table.put(205, (char) 0x039d);//&#925
	    cp1253Table.put(206, (char) 0x039e);//&#926
	    cp1253Table.put(207, (char) 0x039f);//&#927
	    cp1253Table.put(208, (char) 0x03a0);//&#928
	    cp1253Table.put(209, (char) 0x03a1);//&#929
	    cp1253Table.put(210, (char) 0x03a2);//&#930
	    cp1253Table.put(211, (char) 0x03a3);//&#931
	    cp1253Table.put(212, (char) 0x03a4);
	    cp1253Table.put(213, (char) 0x03a5);//&#933
	    cp1253Table.put(214, (char) 0x03a6);
	    cp1253Table.put(215, (char) 0x03a7);//&#935
	    cp1253Table.put(216, (char) 0x03a8);//&#936
	    cp1253Table.put(217, (char) 0x03a9);//&#937
	    cp1253Table.put(218, (char) 0x03aa);//&#938
	    cp1253Table.put(219, (char) 0x03ab);
	    cp1253Table.put(220, (char) 0x03ac);//&#940
	    cp1253Table.put(221, (char) 0x03ad);//&#941
	    cp1253Table.put(222, (char) 0x03ae);//&#942
	    cp1253Table.put(223, (char) 0x03af);//&#943
	    cp1253Table.put(224, (char) 0x03b0);
	    cp1253Table.put(225, (char) 0x03b1);//&#945
	    cp1253Table.put(226, (char) 0x03b2);
	    cp1253Table.put(227, (char) 0x03b3);//&#947
	    cp1253Table.put(228, (char) 0x03b4);//&#948
	    cp1253Table.put(229, (char) 0x03b5);//&#949
	    cp1253Table.put(230, (char) 0x03b6);//&#950
	    cp1253Table.put(231, (char) 0x03b7);//&#951
	    cp1253Table.put(232, (char) 0x03b8);//&#952
	    cp1253Table.put(233, (char) 0x03b9);//&#953
	    cp1253Table.put(234, (char) 0x03ba);//&#954
	    cp1253Table.put(235, (char) 0x03bb);
	    cp1253Table.put(236, (char) 0x03bc);//&#956
	    cp1253Table.put(237, (char) 0x03bd);//&#957
	    cp1253Table.put(238, (char) 0x03be);
	    cp1253Table.put(239, (char) 0x03bf);
	    cp1253Table.put(240, (char) 0x03c0);//&#960
	    cp1253Table.put(241, (char) 0x03c1);//&#961
	    cp1253Table.put(242, (char) 0x03c2);//&#962
	    cp1253Table.put(243, (char) 0x03c3);
	    cp1253Table.put(244, (char) 0x03c4);//&#964
	    cp1253Table.put(245, (char) 0x03c5);//&#965
	    cp1253Table.put(246, (char) 0x03c6);//&#966
	    cp1253Table.put(247, (char) 0x03c7);//&#967
	    cp1253Table.put(248, (char) 0x03c8);
	    cp1253Table.put(249, (char) 0x03c9);//&#969
	    cp1253Table.put(250, (char) 0x03ca);//&#970
	    cp1253Table.put(251, (char) 0x03cb);//&#971
	    cp1253Table.put(252, (char) 0x03cc);//&#972
	    cp1253Table.put(253, (char) 0x03cd);//&#973
	    cp1253Table.put(254, (char) 0x03ce);//&#974
	    // The last key, 255, maps to itself, so every key from 128 to 255 is present and lookups
	    // for the remapped range never yield null.
	    cp1253Table.put(255, (char) 0x00ff);//&#255
	}
    
    /**
     * Keys 128 through 151 and 153 through 160 hold the same values here as in cp1253Table. The
     * two are separate Hashtables, though, so changing an entry in one leaves the other as it is.
     */
    public static Hashtable cp1255Table = new Hashtable();

    static {
        cp1255Table.put(128, (char) 0x20ac);//&#8364
        cp1255Table.put(129, (char) 0x0081);//&#129
        cp1255Table.put(130, (char) 0x201a);//&#8218
        cp1255Table.put(131, (char) 0x0192);//&#402
        cp1255Table.put(132, (char) 0x201e);//&#8222
        cp1255Table.put(133, (char) 0x2026);//&#8230
        cp1255Table.put(134, (char) 0x2020);//&#8224
        cp1255Table.put(135, (char) 0x2021);//&#8225
        cp1255Table.put(136, (char) 0x0088);//&#136
        cp1255Table.put(137, (char) 0x2030);//&#8240
        cp1255Table.put(138, (char) 0x008a);//&#138
        cp1255Table.put(139, (char) 0x2039);//&#8249
        cp1255Table.put(140, (char) 0x008c);//&#140
        cp1255Table.put(141, (char) 0x008d);//&#141
        cp1255Table.put(142, (char) 0x008e);//&#142
        cp1255Table.put(143, (char) 0x008f);//&#143
        cp1255Table.put(144, (char) 0x0090);//&#144
        cp1255Table.put(145, (char) 0x2018);//&#8216
        cp1255Table.put(146, (char) 0x2019);//&#8217
        cp1255Table.put(147, (char) 0x201c);//&#8220
        cp1255Table.put(148, (char) 0x201d);//&#8221
        cp1255Table.put(149, (char) 0x2022);//&#8226
        cp1255Table.put(150, (char) 0x2013);//&#8211
        cp1255Table.put(151, (char) 0x2014);//&#8212
        cp1255Table.put(152, (char) 0x02dc);//&#732
        cp1255Table.put(153, (char) 0x2122);//&#8482
        cp1255Table.put(154, (char) 0x009a);//&#154
        cp1255Table.put(155, (char) 0x203a);//&#8250
        cp1255Table.put(156, (char) 0x007c);//&#124
        cp1255Table.put(157, (char) 0x007d);//&#125
        cp1255Table.put(158, (char) 0x007e);//&#126
        cp1255Table.put(159, (char) 0x007f);//&#127
        cp1255Table.put(160, (char) 0x00a0);//&nbsp;
        cp1255Table.put(161, (char) 0x00a1);//&iexcl;
        cp1255Table.put(162, (char) 0x00a2);//&cent;
        cp1255Table.put(163, (char) 0x00a3);//&pound;
        cp1255Table.put(164, (char) 0x20aa);//&#8362;
        cp1255Table.put(165, (char) 0x00a5);//&yen;
        cp1255Table.put(166, (char) 0x00a6);//&brvbar;
        cp1255Table.put(167, (char) 0x00a7);//&sect;
        cp1255Table.put(168, (char) 0x00a8);//&uml;
        cp1255Table.put(169, (char) 0x00a9);//&copy;
        cp1255Table.put(170, (char) 0x00d7);//&times;
        cp1255Table.put(171, (char) 0x00ab);//&laquo;
        cp1255Table.put(172, (char) 0x00ac);//&not;
        cp1255Table.put(173, (char) 0x00ad);//&shy;
        cp1255Table.put(174, (char) 0x00ae);//&reg;
        cp1255Table.put(175, (char) 0x00af);//&macr;
        cp1255Table.put(176, (char) 0x00b0);//&deg;
        cp1255Table.put(177, (char) 0x00b1);//&plusmn;
        cp1255Table.put(178, (char) 0x00b2);//&sup2;
        cp1255Table.put(179, (char) 0x00b3);//&sup3;
        cp1255Table.put(180, (char) 0x00b4);//&acute;
        cp1255Table.put(181, (char) 0x00b5);//&micro;
        cp1255Table.put(182, (char) 0x00b6);//&para;
        cp1255Table.put(183, (char) 0x00b7);//&middot;
        cp1255Table.put(184, (char) 0x00b8);//&cedil;
        cp1255Table.put(185, (char) 0x00b9);//&sup1;
        cp1255Table.put(186, (char) 0x00f7);//&divide;
        cp1255Table.put(187, (char) 0x00bb);//&raquo;
        cp1255Table.put(188, (char) 0x00bc);//&frac14;
        cp1255Table.put(189, (char) 0x00bd);//&frac12;
        cp1255Table.put(190, (char) 0x00be);//&frac34;
        cp1255Table.put(191, (char) 0x00bf);//&iquest;
        // Keys 192 through 201 and 203 through 211 map to the key plus 0x04F0. For example, 192
        // (0xC0) gives 0x05B0 and 211 (0xD3) gives 0x05C3, while 202 in between maps to itself.
        cp1255Table.put(192, (char) 0x05b0);//&#1456;
        cp1255Table.put(193, (char) 0x05b1);//&#1457;
        cp1255Table.put(194, (char) 0x05b2);//&#1458;
        cp1255Table.put(195, (char) 0x05b3);//&#1459;
        cp1255Table.put(196, (char) 0x05b4);//&#1460;
        cp1255Table.put(197, (char) 0x05b5);//&#1461;
        cp1255Table.put(198, (char) 0x05b6);//&#1462;
        cp1255Table.put(199, (char) 0x05b7);//&#1463;
        cp1255Table.put(200, (char) 0x05b8);//&#1464;
        cp1255Table.put(201, (char) 0x05b9);//&#1465;
        cp1255Table.put(202, (char) 0x00ca);//&#202;
        cp1255Table.put(203, (char) 0x05bb);//&#1467;
        cp1255Table.put(204, (char) 0x05bc);//&#1468;
        cp1255Table.put(205, (char) 0x05bd);//&#1469;
        cp1255Table.put(206, (char) 0x05be);//&#1470;
        cp1255Table.put(207, (char) 0x05bf);//&#1471;
        cp1255Table.put(208, (char) 0x05c0);//&#1472;
        cp1255Table.put(209, (char) 0x05c1);//&#1473;
        cp1255Table.put(210, (char) 0x05c2);//&#1474;
        cp1255Table.put(211, (char) 0x05c3);//&#1475;
        cp1255Table.put(212, (char) 0x05f0);//&#1520;
        cp1255Table.put(213, (char) 0x05f1);//&#1521;
        cp1255Table.put(214, (char) 0x05f2);//&#1522;
        cp1255Table.put(215, (char) 0x05f3);//&#1523;
        cp1255Table.put(216, (char) 0x05f4);//&#1524;
        cp1255Table.put(217, (char) 0x00d9);//&#217;
        cp1255Table.put(218, (char) 0x00da);//&#218;
        cp1255Table.put(219, (char) 0x00db);//&#219;
        cp1255Table.put(220, (char) 0x00dc);//&#220;
        cp1255Table.put(221, (char) 0x00dd);//&#221;
        cp1255Table.put(222, (char) 0x00de);//&#222;
        cp1255Table.put(223, (char) 0x00df);//&szlig;
        // Keys 224 through 250 continue the same plus-0x04F0 offset. For example, 224 (0xE0) gives
        // 0x05D0 and 250 (0xFA) gives 0x05EA.
        cp1255Table.put(224, (char) 0x05d0);
        cp1255Table.put(225, (char) 0x05d1);
        cp1255Table.put(226, (char) 0x05d2);
        cp1255Table.put(227, (char) 0x05d3);
        cp1255Table.put(228, (char) 0x05d4);
        cp1255Table.put(229, (char) 0x05d5);
        cp1255Table.put(230, (char) 0x05d6);
        cp1255Table.put(231, (char) 0x05d7);
        cp1255Table.put(232, (char) 0x05d8);
        cp1255Table.put(233, (char) 0x05d9);
        cp1255Table.put(234, (char) 0x05da);
        cp1255Table.put(235, (char) 0x05db);
        cp1255Table.put(236, (char) 0x05dc);
        cp1255Table.put(237, (char) 0x05dd);
        cp1255Table.put(238, (char) 0x05de);
        cp1255Table.put(239, (char) 0x05df);
        cp1255Table.put(240, (char) 0x05e0);
        cp1255Table.put(241, (char) 0x05e1);
        cp1255Table.put(242, (char) 0x05e2);
        cp1255Table.put(243, (char) 0x05e3);
        cp1255Table.put(244, (char) 0x05e4);
        cp1255Table.put(245, (char) 0x05e5);
        cp1255Table.put(246, (char) 0x05e6);
        cp1255Table.put(247, (char) 0x05e7);
        cp1255Table.put(248, (char) 0x05e8);
        cp1255Table.put(249, (char) 0x05e9);
        cp1255Table.put(250, (char) 0x05ea);
        // Keys 251, 252 and 255 map to themselves. Keys 253 and 254 map to 0x200E and 0x200F,
        // which lie above 0xFF, so those outputs are not looked up again if the result is remapped
        // a second time.
        cp1255Table.put(251, (char) 0x00fb);//&#251;
        cp1255Table.put(252, (char) 0x00fc);//&#252;
        cp1255Table.put(253, (char) 0x200e);//&#8206;
        cp1255Table.put(254, (char) 0x200f);//&#8207;
        cp1255Table.put(255, (char) 0x00ff);//&#255;
    }

    /**
     * Returns txt with its 0x80 to 0xFF chars replaced through the table picked by
     * AppManager.encoding.index, or returns txt itself when the index selects no table or a word
     * trips the Latin-letter check. An empty string splits into one empty word and comes back as
     * an empty string. A null txt is returned as is on the no-table paths, but reaches txt.split
     * on the others.
     */
    public static String remapChars(String txt) {
        
        // newTxt keeps the untouched input, so both early returns hand back the original string.
        // It is replaced only after every word has been converted.
        String newTxt = txt;
        Hashtable lookupTable;
        
        //pick the lookup table for the configured codepage
        switch(AppManager.encoding.index){
            case 100: return newTxt; /** no remapping for this codepage */
            case 103: lookupTable = cp1251Table; break; /** cp1251 table */
            // Only indices 103, 104 and 105 lead to remapping, with 104 selecting cp1253Table and
            // 105 selecting cp1255Table.
            case 104: lookupTable = cp1253Table; break;
            case 105: lookupTable = cp1255Table; break;
            // Every other index returns the input exactly as it came in, without splitting it.
            default: return newTxt;
        }
        
        // Splitting on a single space keeps an empty token for a leading or trailing space and
        // between repeated spaces, so the join below restores those spaces.
        String []s = txt.split(" ", -1);
        
        // Each word is rewritten in place in s, so the join below reads converted words in their
        // original order.
        for (int n = 0; n<s.length; n++) {
            
            String word = s[n];
            // Copies the word's chars into an array for the per-char scan. An empty word gives a
            // zero-length array and stays empty.
            char[] str = new char[word.length()];
            word.getChars(0, word.length(), str, 0);
            StringBuffer sb = new StringBuffer();
            // The flag is reset for every word. Latin letters in one word therefore never stop
            // high chars in another word from being converted.
            boolean hasCLatinLetters = false;

            for (int i = 0; i<str.length; i++) {
                
                char c = str[i];

                // Only ASCII A to Z and a to z set the flag. Digits, punctuation and chars in the
                // 0x80 to 0xFF range do not.
                if (c>='A' && c<='Z' || c>='a' && c<='z') {
                    
                    hasCLatinLetters = true;
                }

                /** convert if char is in the 0x80-0xFF range */
                if (c>=0x80 && c<=0xFF) { 

                    if (hasCLatinLetters) {

                        /** return original if the word already contained Latin letters */
                        return newTxt;
                    }
                    
                    // Integer.valueOf(c) widens the char to an int so that the key equals the
                    // Integer keys stored by put. A Character key would never match, and
                    // StringBuffer.append(Object) would then write the four chars "null". With
                    // cp1251Table, 192 (0xC0) becomes 0x0410.
                    sb.append(lookupTable.get(Integer.valueOf(c)));
                    
                } else {
                    
                    // Chars below 0x80 or above 0xFF, including values already produced by an
                    // earlier remap such as 0x0410, are copied unchanged.
                    sb.append((str[i]));
                }
            }
            
            // Stores the converted word back in s. It is reached only when the scan of the word
            // finished without returning early.
            s[n] = sb.toString();
            
        }
        
        // Rebuilds the text by putting exactly one space between consecutive tokens, n tokens
        // getting n minus 1 spaces. For example, "a  b" splits into "a", "", "b" and joins back to
        // "a  b", so the spacing is unchanged.
        String tempTxt = "";
        
        for (int l=0; l<s.length; l++) {
            
            // Leaving out the separator before the first token avoids adding a leading space. A
            // leading space in the input survives instead as an empty first token.
            if (l > 0) {
                
                tempTxt = tempTxt + " ";
            }
            
            tempTxt = tempTxt + s[l];
        }
        
        // Reached only when no word aborted the conversion, so the caller gets either the fully
        // remapped text or the original, never a partly remapped mix.
        newTxt = tempTxt;
        return newTxt;
        
    }

}
