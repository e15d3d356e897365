package com.daltavio.bank;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Holder for localised messages
 */
public class Msgs {

	public static final int gui_menuTitle			=  0;
	public static final int gui_myBalance			=  1;
	public static final int gui_myStatement			=  2;
	public static final int gui_sendMoney			=  3;
	public static final int gui_grantMoney			=  4;
	public static final int gui_sendMoneyTitle		=  5;
	public static final int gui_grantMoneyTitle		=  6;
	public static final int gui_amount				=  7;
	public static final int gui_receiver			=  8;
	public static final int gui_send				=  9;
	public static final int gui_selectPlayerTitle	= 10;
	public static final int gui_noSourceAccount		= 11;
	public static final int gui_noDestAccount		= 12;
	public static final int gui_noEnoughMoney		= 13;
	public static final int gui_transferDone		= 14;
	public static final int gui_statement			= 15;
	public static final int gui_noData				= 16;
	public static final int gui_close				= 17;

	public static final int txt_balance				= 18;
	public static final int txt_worldName			= 19;
	public static final int txt_bankName			= 20;
	public static final int txt_interest			= 21;
	public static final int txt_grant				= 22;
	public static final int txt_transfer			= 23;
	/**
	 * Must equal the highest index above, since init loads keys 000 up to this value.
	 */
	private static final int LAST_TEXT				= txt_transfer;

	public static String[] msg = {
			"Bank"													// 0 title
		,	"My Balance"											// 1
		,	"My Statement"											// 2
		,	"Send Money"											// 3
		,	"Grant Money"											// 4
		,	"BANK - Send Money"										// 5
		,	"BANK - Grant Money"									// 6
		,	"Amount:"												// 7
		,	"Send to:"												// 8
		,	"\n SEND! \n "											// 9
		,	"Select a Player"										// 10
		,	"Source account not fund!"								// 11
		,	"Destination account not fund!"							// 12
		,	"You do not have enoug money!"							// 13
		,	"Transfer completed."									// 14
		,	"Bank statement"										// 15
		,	"\n[No Data]\n "										// 16
		,	"\n CLOSE \n "											// 17
		,	"Bank account balance: %1$s %2$.2f"						// 18 balance
		,	"World"													// 19 world
		,	"Bank"													// 20 bank
		,	"Interest"												// 21 interest
		,	"Grant"													// 22 grant
		,	"Transfer"												// 23 transfer
	};


	/** Messages file name. */
	private static final String MSGS_FNAME = "/locale/messages";


	/**
	 * Initialise this object using messages file for the specified locale, if found, or default messages otherwise.
	 *
	 * @param path the path from which this class is loaded
	 * @param locale the requested locale
	 * @return true if the messages files was found and loaded, false if the default messages are used
	 */
	public static boolean init(String path, Locale locale) {
		// A null locale keeps the built-in English texts.
		if (locale == null)		return false;
		String country = locale.getCountry();
		String variant = locale.getVariant();

		// For example, locale en_US gives "/locale/messages_en_US.properties". An empty country or
		// variant is left out, so plain "en" gives "messages_en.properties".
		String fname = MSGS_FNAME + "_" + locale.getLanguage();
		if (country.length() > 0) fname += "_" + country;
		if (variant.length() > 0) fname += "_" + variant;
		fname += ".properties";

		Properties messages = new Properties();
		try {
			FileInputStream in = new FileInputStream(path + fname);
			messages.load(in);
			in.close();
		} catch (IOException e) {
			System.out.println("** BANK plug-in ERROR: Property file '" + fname + "' for requested locale '" +
					locale.toString() + "' not found. Defaulting to built-in 'en'");
			// On failure msg is left untouched, so the built-in texts stay in use.
			return false;
		}

		for (int k = 0; k <= LAST_TEXT; ++k) {
			// Keys are three-digit, zero-padded indices, e.g. entry 7 is read from "007". A key
			// missing from the file keeps the built-in text, less the padding added below.
			msg[k] = messages.getProperty(String.format("%03d", k), msg[k].strip());
		}

		// Pad button and placeholder texts with spaces and new lines
		msg[gui_send] = "\n " + msg[gui_send] + " \n ";
		msg[gui_noData] = "\n" + msg[gui_noData] + "\n ";
		msg[gui_close] = "\n " + msg[gui_close] + " \n ";

		return true;
	}

}
