package com.zalnolia.bankps.dazhihui.trade.n;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A trade request or reply as text records: every field is {@code \u0001key=value}; the header fields
 * (21004 function id, 21008 result code, 21009 message, 21000 row count) come first, then the rows,
 * each opened by {@code \u000121001=rowIndex}. A new holder has one row, which setString fills.
 * The form is written down in stubs/protocol.md, "Trade".
 */
public class DataHolder {
    private static final char SEP = '\u0001';

    private final Map<String, String> header = new LinkedHashMap<>();
    private final List<Map<String, String>> rows = new ArrayList<>();

    /** A request of {@code function} (none when null) with an empty row 0. */
    public DataHolder(String function) {
        if (function != null) {
            header.put("21004", function);
        }
        rows.add(new LinkedHashMap<>());
    }

    private DataHolder() {
    }

    /** Sets the field in the last row; a null value is sent empty. */
    public DataHolder setString(String key, String value) {
        rows.get(rows.size() - 1).put(key, value == null ? "" : value);
        return this;
    }

    /** The text in UTF-8. */
    public byte[] getData() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : header.entrySet()) {
            if (!field.getKey().equals("21000")) {
                sb.append(SEP).append(field.getKey()).append('=').append(field.getValue());
            }
        }
        sb.append(SEP).append("21000=").append(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            sb.append(SEP).append("21001=").append(i);
            for (Map.Entry<String, String> field : rows.get(i).entrySet()) {
                sb.append(SEP).append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Parses a reply's text; pieces that are not key=value are skipped. */
    public static DataHolder getFrom(byte[] data) {
        DataHolder holder = new DataHolder();
        Map<String, String> current = holder.header;
        for (String field : DataBuffer.decodeString(data).split(String.valueOf(SEP))) {
            int eq = field.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = field.substring(0, eq);
            if (key.equals("21001")) {
                current = new LinkedHashMap<>();
                holder.rows.add(current);
            } else {
                current.put(key, field.substring(eq + 1));
            }
        }
        return holder;
    }

    /** The field of the row, or null when the row or field is missing. */
    public String getString(int row, String key) {
        return row >= 0 && row < rows.size() ? rows.get(row).get(key) : null;
    }

    /** The number in the header field, else in row 0; 0 when missing. */
    public int getInt(String key) {
        String value = header.containsKey(key) ? header.get(key) : getString(0, key);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    /** Result code 21008 is 0. */
    public boolean isOK() {
        return "0".equals(header.get("21008"));
    }

    /** The reply's message (21009), "" when none. */
    public String getMessage() {
        String message = header.get("21009");
        return message == null ? "" : message;
    }

    /** A copy of the fields of row 0 under another function id (TradeHelper.getDataHolder). */
    DataHolder copy(String function) {
        DataHolder holder = new DataHolder(function);
        holder.rows.get(0).putAll(rows.get(0));
        return holder;
    }
}
