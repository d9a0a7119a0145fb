/*
 * Answers HTTP requests for four query calls: decodes a UTF-8 JSON body, calls the wrapped
 * ScoreControl and writes the result as a JSON object with a single result key. The query is
 * chosen by the last path segment, so /score/getRankingSize selects getRankingSize, and its
 * arguments come from named fields of the body. Changing calls such as createRating have no
 * command here.
 */
package com.elvovex.lib.data.score.control.impl;

import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONTokener;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.base.net.http.HttpException;
import com.elvovex.lib.base.net.http.HttpRequest;
import com.elvovex.lib.base.net.http.HttpResponse;
import com.elvovex.lib.base.net.http.HttpService;
import com.elvovex.lib.data.score.control.ScoreControl;
import com.elvovex.lib.data.score.transfer.RankingListIO;
import com.elvovex.lib.data.score.transfer.RatingIO;
import com.elvovex.lib.data.score.transfer.RatingListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScoreConnectControl implements HttpService {

  private static Logger logger = Logger.getLogger("com.elvovex.lib");
  
  private ScoreControl control;
  /**
   * Returned unchanged by context(); the constructor does not check it.
   */
  private String context;
  
  public ScoreConnectControl(ScoreControl control, String context) {
    this.control = control;
    this.context = context;
  }

  @Override
  public void handle(HttpRequest request, HttpResponse response) throws HttpException {
    try {
      // get the called method
      String uri = request.getRequestURI();
      // Takes everything after the last slash, so any path prefix is ignored and only the final
      // segment must match a command name.
      String command = uri.substring(uri.lastIndexOf("/") + 1);
      
      // parse input
      Reader reader = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF8"));
      // The whole body is parsed as one JSON object before any command runs; a parse failure goes
      // straight to the catch block.
      JSONObject input = new JSONObject(new JSONTokener(reader));
      reader.close();
      
      // process and generate output
      Writer writer = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), "UTF8"));
      JSONWriter output = new JSONWriter(writer);
      
      // A command that matches no branch writes nothing, so the response body stays empty.
      if (command.equals("getRating")) {
        Logon logon = LogonIO.read(input.getJSONObject("logon"));
        Account account = AccountIO.read(input.getJSONObject("account"));
        
        output.object();
        output.key("result");
        RatingIO.write(output, control.getRating(logon, account));
        output.endObject();
      } else if (command.equals("getRatingList")) {
        Logon logon = LogonIO.read(input.getJSONObject("logon"));
        AccountList accounts = AccountListIO.read(input.getJSONArray("accounts"));
        
        output.object();
        output.key("result");
        RatingListIO.write(output, control.getRatingList(logon, accounts));
        output.endObject();
      } else if (command.equals("getRankingList")) {
        Logon logon = LogonIO.read(input.getJSONObject("logon"));
        // start and limit are read as longs from body fields of the same names and passed on
        // unchanged.
        long start = input.getLong("start");
        long limit = input.getLong("limit");
        
        output.object();
        output.key("result");
        RankingListIO.write(output, control.getRankingList(logon, start, limit));
        output.endObject();
      } else if (command.equals("getRankingSize")) {
        Logon logon = LogonIO.read(input.getJSONObject("logon"));

        output.object();
        output.key("result");
        // The size goes out as a bare JSON number under result.
        output.value(control.getRankingSize(logon));
        output.endObject();
      } 
      
      // close the writer
      writer.close();
    } catch (Exception e) {
      // log error
      logger.log(Level.WARNING, "Processing problem.", e);
      
      // close streams
      try {
        // On any failure the error is only logged; both streams are closed without writing an
        // error reply.
        request.getInputStream().close();
      } catch (Exception e2) {
        // ignore
      }
      try {
        response.getOutputStream().close();
      } catch (Exception e2) {
        // ignore
      }
    }
  }

  @Override
  public String context() {
    return context;
  }

  @Override
  public String contentType() {
    // Declared type for every response; the body itself is written as UTF-8 text.
    return "text/html; charset=utf-8";
  }

}
