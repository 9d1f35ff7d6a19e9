package com.eldaza.pro.chezhu.utils.maputils;

import com.baidu.mapapi.search.geocode.GeoCoder;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The map tests' own places for the geocoder stand-in: two places, the default file back after the test. */
public class PlacesRule extends TemporaryFolder {
    private String before;

    @Override
    protected void before() throws Throwable {
        super.before();
        File file = newFile("places.txt");
        Files.write(file.toPath(), Arrays.asList(
                "天安门,39.908720,116.397500,北京市,北京市,东城区,东长安街,1号",
                "外滩,31.240000,121.490000,上海市,上海市,黄浦区,中山东一路,1号"), StandardCharsets.UTF_8);
        before = GeoCoder.placesFile;
        GeoCoder.placesFile = file.getPath();
    }

    @Override
    protected void after() {
        GeoCoder.placesFile = before;
        super.after();
    }
}
