/*
 * Prints rows of ~Hash~-separated fields to standard output, either padded into columns or as CSV
 * lines.
 */
package com.eg.cli;

import java.util.ArrayList;
import java.util.Arrays;

/* shows a listing from the manager: each entry a row, its fields split by ~Hash~, the first row the column names */
public class CLIValidator {

	private static String fieldSeparator = "~Hash~";

	public void showInTabularFormat(ArrayList rows) {
		String[][] table = new String[rows.size()][];
		int[] widths = new int[0];
		for (int i = 0; i < rows.size(); i++) {
			// The limit -1 keeps trailing empty fields, so a row that ends in the separator still
			// has its last column.
			table[i] = rows.get(i).toString().split(fieldSeparator, -1);
			// Rows may have different field counts, so widths grows to fit the longest row seen so
			// far.
			if (table[i].length > widths.length) {
				widths = Arrays.copyOf(widths, table[i].length);
			}
			for (int j = 0; j < table[i].length; j++) {
				widths[j] = Math.max(widths[j], table[i][j].length());
			}
		}
		for (int i = 0; i < table.length; i++) {
			String[] fields = table[i];
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < fields.length; j++) {
				sb.append(fields[j]);
				// Every field except the last is padded to its column's width plus two. With width
				// 10, "name" gets 8 spaces.
				for (int k = fields[j].length(); j < fields.length - 1 && k < widths[j] + 2; k++) {
					sb.append(' ');
				}
			}
			System.out.println(sb.toString());
		}
	}

	public void showInCSVFormat(ArrayList rows) {
		for (int i = 0; i < rows.size(); i++) {
			String[] fields = rows.get(i).toString().split(fieldSeparator, -1);
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < fields.length; j++) {
				if (j > 0) {
					sb.append(',');
				}
				// A field holding a comma or a quote is wrapped in quotes, with each inner quote
				// doubled.
				if (fields[j].indexOf(',') != -1 || fields[j].indexOf('"') != -1) {
					sb.append('"').append(fields[j].replace("\"", "\"\"")).append('"');
				} else {
					sb.append(fields[j]);
				}
			}
			System.out.println(sb.toString());
		}
	}
}
