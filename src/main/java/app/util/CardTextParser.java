/*
 * Turns recognized card text into a map of fields. Lines are sorted top to bottom; the first line
 * containing a slash becomes "dob", the lines one and two above it become "fatherName" and "name",
 * and the first line of five word characters followed by four digits becomes "pan". When no text
 * block was found, it shows a toast and returns null.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import com.google.firebase.ml.vision.text.FirebaseVisionText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class CardTextParser {

    public HashMap<String, String> parseFields(FirebaseVisionText firebaseVisionText, Context context) {
        int counter = 0;

        if (firebaseVisionText.getBlocks().size() == 0) {
            Toast.makeText(context, "Not valid image", Toast.LENGTH_LONG).show();
            return null;
        }

        // Lines ordered top to bottom by their vertical center
        TreeMap<Float, String> map = new TreeMap<>();
        for (FirebaseVisionText.Block block : firebaseVisionText.getBlocks()) {
            for (FirebaseVisionText.Line line : block.getLines()) {
                // Lines whose vertical centers are equal share a key, so only the last one put is
                // kept.
                map.put(line.getBoundingBox().exactCenterY(), line.getText());
            }
        }
        HashMap<String, String> parsedMap = new HashMap<>();
        List<String> cardDetailsList = new ArrayList<>(map.values());
        for (counter = 0; counter < cardDetailsList.size(); counter++) {
            if (cardDetailsList.get(counter).contains("/")){
                parsedMap.put("dob", cardDetailsList.get(counter));
                break;
            }
        }


        // If no line has a slash, counter ends equal to the list size and the bounds checks skip
        // both names. If the slash line is the first line, fatherIndex is -1.
        int fatherIndex = counter - 1;
        if (fatherIndex > -1 && counter < cardDetailsList.size()) {
            parsedMap.put("fatherName", cardDetailsList.get(fatherIndex));
        }

        int nameIndex = counter - 2;
        if (nameIndex > -1 && counter < cardDetailsList.size()) {
            parsedMap.put("name", cardDetailsList.get(nameIndex));
        }

        for (counter = 0; counter < cardDetailsList.size(); counter++) {
            // matches() needs the whole line to fit, so "ABCDE1234F" matches but a line with a
            // leading space does not.
            if (cardDetailsList.get(counter).matches("\\w\\w\\w\\w\\w\\d\\d\\d\\d.*")){
                parsedMap.put("pan", cardDetailsList.get(counter));
                break;
            }
        }



        return parsedMap;
    }

}
