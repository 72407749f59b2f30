/*
 * Scores an app by summing fixed weights for groups of permissions and groups of API call
 * signatures that the app holds in full. computeRiskScore builds both group tables afresh on each
 * call. It asks every PermissionGroup to score the stored permission list and every ApiCallGroup
 * to score the stored signature set, and adds the results. Each group returns either its weight or
 * 0, so the total is a sum of 3s and 5s. The two inputs are kept as given at construction and are
 * only read, so calls need no particular order.
 */
package idx.privacy.utilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Computes a risk score.
 */
public class PermissionRiskScorer {

  private static final String TAG = "g";
  /**
   * The app's permissions, which may be null or empty; then every permission group scores 0.
   * Duplicate entries matter, because PermissionGroup.score counts each matching list entry.
   */
  private final List<String> permissions;
  /**
   * API call signatures found in the app. They are matched by exact, case-sensitive set lookup
   * against the lowercase "method:Ltype;" entries built in buildApiGroups. A null or empty set
   * makes every API group score 0.
   */
  private final HashSet<String> apiCalls;


  /**
   * Both references are stored as given, so changes the caller makes to these collections show up
   * in the next computeRiskScore.
   */
  public PermissionRiskScorer(List<String> permissions, HashSet<String> apiCalls) {
    this.permissions = permissions;
    this.apiCalls = apiCalls;
  }

  /**
   * Builds a list of API call groups with their corresponding weights. Each group is made up of
   * several signatures of API calls, when all the signatures for the group are present for a given
   * app, we'll compute the associated score for the group (apiCallGroup.weight)
   */
  private List<ApiCallGroup> buildApiGroups() {
    List<ApiCallGroup> apiCallGroups = new ArrayList<ApiCallGroup>();

    // Entries take the lowercase form "methodname:Ltype/path;", with <init> for constructors, and
    // must appear in exactly that form in apiCalls to match. Every group here weighs 5, so the API
    // part adds 0 to 35 in steps of 5.
    List<String> group1 = new ArrayList<String>();
    group1.add("getdeviceid:landroid/telephony/telephonymanager;");
    group1.add("getlastknownlocation:landroid/location/locationmanager;");
    group1.add("getlatitude:landroid/location/location;");
    group1.add("getlongitude:landroid/location/location;");
    group1.add("sendtextmessage:landroid/telephony/smsmanager;");
    group1.add("parse:landroid/net/uri;");
    group1.add("getbestprovider:landroid/location/locationmanager;");
    // A signature may sit in several groups, as getlatitude does in groups 1, 2 and 6, so one
    // found call can help more than one group pay.
    apiCallGroups.add(new ApiCallGroup(group1, 5));

    List<String> group2 = new ArrayList<String>();
    group2.add("encode:ljava/net/urlencoder;");
    group2.add("getquery:ljava/net/uri;");
    group2.add("connect:ljava/net/httpurlconnection;");
    group2.add("geturl:ljava/net/httpurlconnection;");
    group2.add("getheaderfield:ljava/net/httpurlconnection;");
    group2.add("getbestprovider:landroid/location/locationmanager;");
    group2.add("getlatitude:landroid/location/location;");
    group2.add("getlongitude:landroid/location/location;");
    group2.add("sendtextmessage:landroid/telephony/smsmanager;");
    apiCallGroups.add(new ApiCallGroup(group2, 5));

    List<String> group3 = new ArrayList<String>();
    group3.add("parse:landroid/net/uri;");
    group3.add("query:landroid/content/contentresolver;");
    group3.add("movetonext:landroid/database/cursor;");
    group3.add("getcolumnindex:landroid/database/cursor;");
    group3.add("getstring:landroid/database/cursor;");
    group3.add("close:landroid/database/cursor;");
    group3.add("movetolast:landroid/database/cursor;");
    group3.add("movetoprevious:landroid/database/cursor;");
    apiCallGroups.add(new ApiCallGroup(group3, 5));

    List<String> group4 = new ArrayList<String>();
    group4.add("parse:landroid/net/uri;");
    group4.add("encode:ljava/net/urlencoder;");
    group4.add("openstream:ljava/net/url;");
    group4.add("getdeviceid:landroid/telephony/telephonymanager;");
    group4.add("getline1number:landroid/telephony/telephonymanager;");
    group4.add("getnetworkcountryiso:landroid/telephony/telephonymanager;");
    group4.add("getnetworkoperatorname:landroid/telephony/telephonymanager;");
    group4.add("readline:ljava/io/bufferedreader;");
    group4.add("hassystemfeature:landroid/content/pm/packagemanager;");
    apiCallGroups.add(new ApiCallGroup(group4, 5));

    List<String> group5 = new ArrayList<String>();
    group5.add("getlocalhost:ljava/net/inetaddress;");
    group5.add("gethostname:ljava/net/inetaddress;");
    group5.add("openstream:ljava/net/url;");
    group5.add("getbyname:ljava/net/inetaddress;");
    group5.add("equals:ljava/net/inetaddress;");
    group5.add("hashcode:ljava/net/inetaddress;");
    group5.add("parse:landroid/net/uri;");
    group5.add("getdefault:landroid/telephony/smsmanager;");
    group5.add("dividemessage:landroid/telephony/smsmanager;");
    group5.add("sendtextmessage:landroid/telephony/smsmanager;");
    group5.add("getdeviceid:landroid/telephony/telephonymanager;");
    group5.add("listen:landroid/telephony/telephonymanager;");
    apiCallGroups.add(new ApiCallGroup(group5, 5));

    List<String> group6 = new ArrayList<String>();
    group6.add("encode:ljava/net/urlencoder;");
    group6.add("<init>:ljava/net/uri;");
    group6.add("hasaccuracy:landroid/location/location;");
    group6.add("distanceto:landroid/location/location;");
    group6.add("gettime:landroid/location/location;");
    group6.add("getaccuracy:landroid/location/location;");
    group6.add("getlatitude:landroid/location/location;");
    group6.add("getlongitude:landroid/location/location;");
    group6.add("getprovider:landroid/location/location;");
    group6.add("requestlocationupdates:landroid/location/locationmanager;");
    group6.add("<init>:landroid/location/location;");
    group6.add("setaccuracy:landroid/location/location;");
    apiCallGroups.add(new ApiCallGroup(group6, 5));

    List<String> group7 = new ArrayList<String>();
    group7.add("encode:ljava/net/urlencoder;");
    group7.add("<init>:ljava/net/url;");
    group7.add("openconnection:ljava/net/url;");
    group7.add("getline1number:landroid/telephony/telephonymanager;");
    group7.add("getdefault:landroid/telephony/smsmanager;");
    group7.add("sendtextmessage:landroid/telephony/smsmanager;");
    group7.add("getdisplayoriginatingaddress:landroid/telephony/smsmessage;");
    group7.add("getmessagebody:landroid/telephony/smsmessage;");
    group7.add("createfrompdu:landroid/telephony/smsmessage;");
    apiCallGroups.add(new ApiCallGroup(group7, 5));


    return apiCallGroups;
  }

  /**
   * Builds a list of permission groups with their corresponding weights. Each group is made up of
   * several permissions, when all the permissions for the group are present and the exactMatch flag
   * passes, we'll compute the score for the group
   */
  private List<PermissionGroup> buildPermissionGroups() {
    List<PermissionGroup> permissionGroups = new ArrayList<PermissionGroup>();

    // Single-permission groups weigh 3. With exactMatch false they pay whenever the permission
    // appears anywhere in the list. For example, [READ_SMS, SEND_SMS, CAMERA] earns 3 from pGroup1
    // and 3 from pGroup7.
    HashSet<String> pGroup1 = new HashSet<String>();
    pGroup1.add("android.permission.READ_SMS");
    permissionGroups.add(new PermissionGroup(pGroup1, false, 3));


    HashSet<String> pGroup2 = new HashSet<String>();
    pGroup2.add("android.permission.WRITE_SMS");
    permissionGroups.add(new PermissionGroup(pGroup2, false, 3));


    HashSet<String> pGroup3 = new HashSet<String>();
    pGroup3.add("android.permission.RECEIVE_SMS");
    permissionGroups.add(new PermissionGroup(pGroup3, false, 3));


    HashSet<String> pGroup4 = new HashSet<String>();
    pGroup4.add("android.permission.WRITE_CONTACTS");
    permissionGroups.add(new PermissionGroup(pGroup4, false, 3));

    HashSet<String> pGroup5 = new HashSet<String>();
    pGroup5.add("android.permission.WRITE_APN_SETTINGS");
    permissionGroups.add(new PermissionGroup(pGroup5, false, 3));

    HashSet<String> pGroup6 = new HashSet<String>();
    pGroup6.add("android.permission.WRITE_APN_SETTINGS");
    permissionGroups.add(new PermissionGroup(pGroup6, false, 3));

    HashSet<String> pGroup7 = new HashSet<String>();
    pGroup7.add("android.permission.SEND_SMS");
    permissionGroups.add(new PermissionGroup(pGroup7, false, 3));

    HashSet<String> pGroup8 = new HashSet<String>();
    pGroup8.add("android.permission.INTERNET");
    // With exactMatch true, this group pays only when the list holds INTERNET and nothing else.
    // [INTERNET] earns 3. [INTERNET, CAMERA] clears the count but fails the size check (1 against
    // 2) and earns 0.
    permissionGroups.add(new PermissionGroup(pGroup8, true, 3));

    HashSet<String> pGroup9 = new HashSet<String>();
    pGroup9.add("android.permission.WRITE_EXTERNAL_STORAGE");
    permissionGroups.add(new PermissionGroup(pGroup9, true, 3));


    // Combination groups weigh 5 and stack on top of the single groups. A list of WRITE_SMS and
    // RECEIVE_SMS earns 3 from pGroup2, 3 from pGroup3 and 5 here, 11 in all.
    HashSet<String> comboGroup1 = new HashSet<String>();
    comboGroup1.add("android.permission.WRITE_SMS");
    comboGroup1.add("android.permission.RECEIVE_SMS");
    permissionGroups.add(new PermissionGroup(comboGroup1, false, 5));

    HashSet<String> comboGroup2 = new HashSet<String>();
    comboGroup2.add("android.permission.WRITE_SMS");
    comboGroup2.add("android.permission.SEND_SMS");
    permissionGroups.add(new PermissionGroup(comboGroup2, false, 5));

    HashSet<String> comboGroup3 = new HashSet<String>();
    comboGroup3.add("android.permission.INTERNET");
    comboGroup3.add("android.permission.WRITE_EXTERNAL_STORAGE");
    // INTERNET plus WRITE_EXTERNAL_STORAGE earns 5 here. Neither exact-match single group pays for
    // that list, because it then has two entries.
    permissionGroups.add(new PermissionGroup(comboGroup3, false, 5));

    HashSet<String> comboGroup4 = new HashSet<String>();
    comboGroup4.add("android.permission.INTERNET");
    comboGroup4.add("android.permission.RECORD_AUDIO");
    comboGroup4.add("android.permission.READ_PHONE_STATE");
    comboGroup4.add("android.permission.MODIFY_PHONE_STATE");
    permissionGroups.add(new PermissionGroup(comboGroup4, false, 5));


    HashSet<String> comboGroup5 = new HashSet<String>();
    comboGroup5.add("android.permission.ACCESS_FINE_LOCATION");
    comboGroup5.add("android.permission.RECEIVE_BOOT_COMPLETED");
    comboGroup5.add("android.permission.INTERNET");
    permissionGroups.add(new PermissionGroup(comboGroup5, false, 5));


    HashSet<String> comboGroup6 = new HashSet<String>();
    comboGroup6.add("android.permission.ACCESS_COARSE_LOCATION");
    comboGroup6.add("android.permission.RECEIVE_BOOT_COMPLETED");
    comboGroup6.add("android.permission.INTERNET");
    permissionGroups.add(new PermissionGroup(comboGroup6, false, 5));

    HashSet<String> comboGroup7 = new HashSet<String>();
    comboGroup7.add("android.permission.PROCESS_OUTGOING_CALLS");
    comboGroup7.add("android.permission.RECORD_AUDIO");
    comboGroup7.add("android.permission.INTERNET");
    permissionGroups.add(new PermissionGroup(comboGroup7, false, 5));


    return permissionGroups;
  }

  /**
   * Starts at 0 and adds each permission group's score, then each API group's score. A null or
   * empty permission list together with a null or empty API set gives 0. Example: permissions
   * [INTERNET] and no API calls give 3, from pGroup8 alone.
   */
  public int computeRiskScore() {
    int score = 0;

    // Tables are rebuilt on every call, so repeated calls allocate new groups but return the same
    // score for unchanged inputs.
    List<PermissionGroup> permissionGroups = this.buildPermissionGroups();
    for (PermissionGroup permissionGroup : permissionGroups) {
      score += permissionGroup.score(this.permissions);
    }

    List<ApiCallGroup> apiCallGroups = this.buildApiGroups();
    for (ApiCallGroup apiCallGroup : apiCallGroups) {
      score += apiCallGroup.score(this.apiCalls);
    }

    return score;
  }

  /**
   * Represents a group of permissions along with a weight.
   */
  private class PermissionGroup {
    /**
     * Required permissions, held in a set so each counts once however often it is added.
     */
    private HashSet<String> permissions;
    /**
     * When true, the app's list must also be exactly as long as this set.
     */
    private boolean exactMatch;
    private int weight;


    public PermissionGroup(HashSet<String> permissions, boolean exactMatch, int weight) {
      this.permissions = permissions;
      this.exactMatch = exactMatch;
      this.weight = weight;
    }


    /**
     * Returns a score for the permission group.
     */
    public int score(List<String> perms) {
      // Null or empty input scores 0 before any matching, for exact-match groups too.
      if (perms == null || perms.size() == 0) {
        return 0;
      } else {
        // The count starts at the group size and drops by one for each list entry found in the
        // group. Duplicates in the list push it below 0: [READ_SMS, READ_SMS] against pGroup1
        // gives 1 - 2 = -1, and that group then scores 0.
        int count = this.permissions.size();
        for (String perm : perms) {
          if (this.permissions.contains(perm)) {
            count--;
          }
        }

        // Non-exact groups pay on a count of 0 alone. Exact groups also need the list length to
        // equal the group size.
        if (count == 0 && !this.exactMatch) {
          return this.weight;
        } else if (count == 0 && (this.permissions.size() == perms.size()) && this.exactMatch) {
          return this.weight;
        } else {
          return 0;
        }
      }
    }
  }

  /**
   * Represents a Grouping of API Calls with a weight for scoring when all the group
   * is present for a given app.
   */
  private class ApiCallGroup {
    /**
     * Signatures that must all be present in the app's set for this group to pay.
     */
    private List<String> signatures;
    private int weight;

    public ApiCallGroup(List<String> signatures, int weight) {
      this.signatures = signatures;
      this.weight = weight;
    }

    public int score(HashSet<String> apiSigs) {
      // no sigs found
      if (apiSigs == null || apiSigs.size() == 0) {
        return 0;
      }

      // The loop leaves with 0 at the first signature missing from apiSigs. Reaching the end
      // therefore means every signature was found, the count has dropped to 0, and the group pays
      // its weight. Example: a set holding all 8 group3 signatures, plus any others, earns 5;
      // missing only movetoprevious earns 0.
      int count = signatures.size();
      for (String sig : signatures) {
        if (apiSigs.contains(sig)) {
          count--;
        } else {
          // We don't have a match, return 0

          return 0;
        }
      }

      if (count == 0) {
        return this.weight;
      } else {
        return 0;
      }
    }
  }

}
