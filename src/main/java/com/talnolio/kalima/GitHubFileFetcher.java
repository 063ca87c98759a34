package com.talnolio.kalima;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs blocking network calls; callers must stay off the main thread.
 */
public class GitHubFileFetcher {

    private static final String BASE_GITHUB_API_URL = "https://api.github.com/repos/sample-owner/kalima/contents/";
    /**
     * The system property "kalima.github.url", when set, points the fetcher at another contents
     * API, such as a stand-in on this machine.
     */
    private final String baseUrl = System.getProperty("kalima.github.url", BASE_GITHUB_API_URL);
    /**
     * Read from a string resource, but neither request below sends it, so both calls go out
     * unauthenticated.
     */
    private String authToken;

    public GitHubFileFetcher(Context context) {
        this.authToken = context.getString(R.string.github_token);
    }


    /**
     * Récupère la liste des fichiers d'un dossier GitHub.
     * @param folderName Le nom du dossier sur GitHub.
     * @return Un tableau JSON contenant les informations sur les fichiers.
     * @throws Exception en cas d'erreur réseau ou de fichier non trouvé.
     */
    private JSONArray fetchFileList(String folderName) throws Exception {
        // A new client per call; each fetch builds its own, sharing no connection pool with the
        // other request.
        OkHttpClient client = new OkHttpClient();
        // The trailing slash makes this the contents listing for the folder, which GitHub returns
        // as a JSON array of entries.
        String url = baseUrl + folderName + "/";
        Request request = new Request.Builder()
                .url(url)
                .build();

        try (Response response = client.newCall(request).execute()) {
            // Any non-2xx status, such as 404 for a missing folder or 403 when rate-limited,
            // becomes an Exception carrying the response description.
            if (!response.isSuccessful()) throw new Exception("Error Files: " + response);
            String responseBody = response.body().string();
            return new JSONArray(responseBody);
        }
    }
    /**
     * Récupère le contenu d'un fichier GitHub spécifique.
     * @param folderName Le nom du dossier.
     * @param fileName   Le nom du fichier à récupérer.
     * @return Le contenu du fichier en format String.
     * @throws Exception si le fichier n'est pas trouvé ou en cas d'erreur réseau.
     */
    public String getFileContent(String folderName, String fileName) throws Exception {
        OkHttpClient client = new OkHttpClient();
        String url = baseUrl + folderName + "/" + fileName;

        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/vnd.github.v3.raw")
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()){throw new Exception("Error content: " + response);}
            return response.body().string();
        }
    }

    /**
     * Trouve et retourne le nom du fichier le plus récent (le premier dans l'ordre alphabétique inverse).
     * @param folderName Le nom du dossier.
     * @return Le nom du fichier le plus récent.
     * @throws Exception en cas d'erreur.
     */
    public String getLastFile(String folderName) throws Exception {
        JSONArray files = fetchFileList(folderName);
        List<String> htmlFiles = new ArrayList<>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject fileObject = files.getJSONObject(i);
            String fileName = fileObject.getString("name");
            if (fileName.endsWith(".html")) {
                htmlFiles.add(fileName);
            }
        }
        Collections.sort(htmlFiles);
        // Names sort as plain strings, so "latest" holds only if file names sort chronologically;
        // with no ".html" file in the folder, get(-1) throws and the caller shows the error toast.
        return htmlFiles.get(htmlFiles.size() - 1);
    }
}
