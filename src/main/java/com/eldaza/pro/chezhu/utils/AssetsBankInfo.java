/*
 * Looks up a bank name for a card prefix in an asset file that is read into a static map on the
 * first call and reused afterwards.
 */
package com.eldaza.pro.chezhu.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 由卡号前缀查银行名称，数据为assets/bank_info.txt（每行：前缀,银行名称）
 */
public class AssetsBankInfo {

    private static Map<String, String> banks;

    public static synchronized String getNameOfBank(Context context, String cardPrefix) {
        if (banks == null) {
            Map<String, String> map = new HashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("bank_info.txt"), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int comma = line.indexOf(',');
                    // Lines with no comma, or starting with one, are skipped; both parts are
                    // trimmed, so ' 123 , Name' maps '123' to 'Name', and a repeated prefix keeps
                    // the later line.
                    if (comma > 0) {
                        map.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
                    }
                }
            } catch (IOException e) {
                // banks stays null after a read error, so the next call tries loading again.
                return null;
            }
            banks = map;
        }
        return banks.get(cardPrefix);
    }
}
