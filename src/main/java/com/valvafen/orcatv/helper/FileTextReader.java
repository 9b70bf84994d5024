/*
 * Reads a whole text file into one string, decoding with the platform default charset through
 * FileReader.
 */
package com.valvafen.orcatv.helper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FileTextReader {

    public static String readFile(String filename) throws IOException {
        StringBuffer fileContents = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(filename));
        char[] buffer = new char[1024];
        int numRead;
        // Each chunk copies only the numRead characters just filled, so a short final read adds no
        // characters left over from the previous chunk.
        while ((numRead = reader.read(buffer)) != -1) {
            String readData = String.valueOf(buffer, 0, numRead);
            fileContents.append(readData);
        }
        reader.close();
        return fileContents.toString();
    }

}
