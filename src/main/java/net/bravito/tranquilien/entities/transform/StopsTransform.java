/*
 * Keeps one shared list of Stop objects and a name-suggestion index, and answers lookups over that
 * list by stop id, TR3A code, UIC code, name query, reachability and nearest position. setItems
 * must run first: it replaces the list and rebuilds the Suggest index from stop names. Every other
 * lookup scans that list from start to end. A location stop can be put at index 0 and taken out
 * again, and isLocationIncluded reads index 0 so there is never more than one of it there. TR3A
 * lookups fall back on a fixed table from code to stop id, built at construction, and
 * getStopFromHardcodedCorrespondences widens one code to a fixed group of codes tried in order,
 * each through getStopByTR3A.
 */
package net.bravito.tranquilien.entities.transform;

import android.support.v4.app.Fragment;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.bravito.suggest.Suggest;
import net.bravito.suggest.SuggestItem;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.entities.StopsObj;
import net.bravito.tranquilien.utils.LocationUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Holds the stops and looks them up by code, name or location
 */
@EBean(scope = EBean.Scope.Singleton)
public class StopsTransform  {

    /**
     * List of stops available
     */
    private List<Object> _items;

    /**
     * List of suggestions, one per stop name
     */
    private List<SuggestItem> _suggestItems;

    /**
     * Suggest object used to filter stops
     */
    private Suggest _suggest;

    /**
     * AndroidAnnotations injects this bean. Only getNearbyStop uses it, to measure how far each
     * stop is from a given position.
     */
    @Bean
    protected LocationUtils _locationUtils;

    /**
     * @param stopsObj Stops to hold
     */
    public void setItems(StopsObj stopsObj) {
        // Both lists are new on every call, so the previous stops and any location stop added with
        // addLocationStop are dropped. Because the bean is a singleton, every holder of it sees
        // the new list at once.
        _suggestItems = new ArrayList<SuggestItem>();
        _items = new ArrayList<Object>();

        // _items and _suggestItems are filled in step, with one suggestion per stop built from its
        // name. Two stops that share a name therefore give two suggestions with the same value.
        for (Stop stop : stopsObj.getStops()) {
            _items.add(stop);
            // The suggestion holds only the name, so search results are mapped back to stops by
            // name equality in getSearchableItems, not by position.
            _suggestItems.add(new SuggestItem(stop.getName()));
        }

        // The Suggest index is built only here, from the names of the stops just loaded. Items
        // added to _items later, such as the location stop, get no suggestion of their own.
        _suggest = new Suggest(_suggestItems, true);
    }

    /**
     * @return List of all stops
     */
    public List<Object> getItems() {
        // Returns the held list itself, not a copy, so a caller that adds or removes elements
        // changes what every lookup here scans. The field is null until setItems runs, and the
        // lookups that loop over it then throw NullPointerException.
        return _items;
    }

    /**
     * Scans every held item and returns the first whose stop id equals stopDUA, or null if none
     * does. getStopByTR3A passes the table value here, which is null for codes missing from
     * tr3aToDUA. Under the equals contract a null argument matches nothing, so that case costs a
     * full scan and yields null.
     */
    public Stop getStopByDUA(String stopDUA) {
        Stop stop = null;
        for (Object item : getItems()) {
            // The cast relies on _items holding only Stop objects, which is all that setItems and
            // addLocationStop put into it.
            stop = (Stop) item;
            if (stop.getStopId().equals(stopDUA)) {
                // Returning on the first match means that if two stops share an id, the one nearer
                // the start of the list always wins.
                return stop;
            }
        }
        return null;
    }

    /**
     * Maps each code in a group to the whole group list. Every code of one group points at the
     * same fixed-size list from Arrays.asList, so setting an element through one key changes it
     * for all members, while adding or removing throws.
     */
    private HashMap<String, List<String>> correspondences;
    /**
     * Maps a TR3A code to a stop id string of the form compared by getStopByDUA.
     * createTr3aToDUACorrespondence fills it once, at construction.
     */
    private HashMap<String, String> tr3aToDUA;

    {
        // This instance initializer runs when the bean is constructed, before setItems can be
        // called. Both maps are therefore ready from the start and do not depend on which stops
        // are loaded.
        correspondences = new HashMap<>();
        // Each inner list is a group of codes that getStopFromHardcodedCorrespondences treats as
        // interchangeable. The order inside a group is the order they are tried. For example, a
        // lookup of "GYN" tries "PAA", then "GYN", then "PLY".
        List<List<String>> collapsed = Arrays.asList(
                Arrays.asList("CLX", "CXA"),
                Arrays.asList("CFO", "CFD"),
                Arrays.asList("ERT", "ERE"),
                Arrays.asList("GAW", "LDU"),
                Arrays.asList("MTE", "MTQ"),
                Arrays.asList("MPU", "MP"),
                Arrays.asList("MVW", "MVP"),
                Arrays.asList("PZB", "PAZ"),
                Arrays.asList("PAA", "GYN", "PLY"),
                Arrays.asList("PNO", "GDS", "PNB"),
                Arrays.asList("SHL", "XND"),
                Arrays.asList("VDF", "VFR"));

        // If a code appeared in two groups, only the later group would stay, since put replaces
        // the earlier value. In the current table each code appears in just one group.
        for (List<String> c : collapsed) {
            for (String s : c) {
                correspondences.put(s, c);
            }
        }
        // The map is created before the fill call. createTr3aToDUACorrespondence puts into
        // tr3aToDUA, so swapping these two lines would throw NullPointerException.
        tr3aToDUA = new HashMap<>();
        createTr3aToDUACorrespondence();
    }

    /**
     * A direct match on a held stop's TR3A code always wins. The code is translated through
     * tr3aToDUA and looked up by id only when no stop carries it. For example, "CFO" with no stop
     * coded "CFO" becomes the same id string as "CFD", so either code finds the same stop. A code
     * missing from the table ends in getStopByDUA(null) and returns null.
     */
    public Stop getStopByTR3A(String stopTR3A) {
        Stop stop = null;
        // first look at normal items
        for (Object item : getItems()) {
            stop = (Stop) item;
            // Here the stop's code is the receiver of equals, so a null stopTR3A argument matches
            // no stop whose code is non-null and moves on to the table lookup.
            if (stop.getStopTR3A().equals(stopTR3A)) {
                return stop;
            }
        }
        // then look at correspondences
        return getStopByDUA(tr3aToDUA.get(stopTR3A));
    }

    /**
     * Uses the same first-match scan as getStopByDUA, but on the UIC code and with no table
     * fallback. Returns null when nothing matches.
     */
    public Stop getStopByUIC(String stopUIC) {
        Stop stop = null;
        for (Object item : getItems()) {
            stop = (Stop) item;
            if (stop.getStopUIC().equals(stopUIC)) {
                return stop;
            }
        }
        return null;
    }

    /**
     * Only codes that belong to a group in correspondences are tried. Any other code returns null
     * at once, without trying the code itself, so "RYR" gives null here even though
     * getStopByTR3A("RYR") may find a stop. For a grouped code, the members are tried in group
     * order, each through getStopByTR3A with its table fallback, and the first hit wins.
     */
    public Stop getStopFromHardcodedCorrespondences(String potentialTR3A) {
        // A null or unknown code gives no group and falls straight through to the null return.
        List<String> correspondenceList = correspondences.get(potentialTR3A);
        if (correspondenceList != null) {
            // Order matters. For "PLY" the group is tried from "PAA", so a stop found under "PAA"
            // or "GYN" is returned before "PLY" itself is checked. For "ERE", "ERT" is tried first
            // (direct match, then table id), then "ERE" (direct match only, as it has no table
            // entry).
            for (String code : correspondenceList) {
                Stop stopByTR3A = getStopByTR3A(code);
                if (stopByTR3A != null) {
                    return stopByTR3A;
                }
            }
        }
        return null;
    }

    /**
     * Add the current user location information to the stop items
     * @param fragment Fragment to get the localized name of the location stop
     */
    public void addLocationStop(Fragment fragment) {
        // The guard keeps at most one location stop at the head of the list, so repeated calls add
        // nothing more. Inserting at index 0 shifts every other stop one place, and
        // isLocationIncluded and removeLocationStop both rely on it sitting exactly there. If
        // _items is still null, the check returns false and the add then throws.
        if (!isLocationIncluded()) {
            _items.add(0, Stop.getLocationStop(fragment));
        }
    }

    /**
     * Remove the user location stop description
     */
    public void removeLocationStop() {
        // Removes an item only when index 0 is the location stop. Calling this twice, or without
        // an earlier add, leaves the real stops untouched.
        if (isLocationIncluded()) {
            _items.remove(0);
        }
    }

    /**
     * @param stop   Stop to be used to dynamically filter stops
     * @param search Search query
     * @param filter Return no stops when no stop is given
     * @return List of filtered stops
     */
    public List<Object> getSearchableItems(Stop stop, String search, boolean filter) {
        List<Suggest.WeightedSuggestItem> searchedItems = null;
        List<Object> items, itemsToSearch;

        // With filter set and no stop, the result is a new empty list, returned before the Suggest
        // index is even queried.
        if (filter && stop == null) {
            return new ArrayList<Object>();
        }

        // Suggestions are fetched on every call that gets past the first check, but they are used
        // only when search is non-empty.
        searchedItems = _suggest.getSortedSuggestionsForQuery(search);
        items = new ArrayList<Object>();
        // Without a stop this is _items itself. With no stop and an empty search the method
        // returns the held list, location stop included, not a copy.
        itemsToSearch = _items;

        // A given stop narrows the candidates to the stops reachable from it, which
        // getAvailableStops has already sorted by name.
        if (stop != null) {
            itemsToSearch = getAvailableStops(stop);
        }

        // A non-empty query replaces the candidates with a new list built in suggestion order. For
        // each suggestion in turn, every candidate whose name equals its value is appended. With
        // candidates [Alpha, Beta] and suggestions [Beta, Alpha] the result is [Beta, Alpha], so
        // the name sort is lost. Candidates whose name matches no suggestion drop out, and so does
        // the location stop unless its name equals a loaded stop's name.
        if (!Strings.isNullOrEmpty(search)) {
            for (Suggest.WeightedSuggestItem item : searchedItems) {
                for (Object o : itemsToSearch) {
                    Stop s = (Stop) o;
                    if (item.item.value.equals(s.getName())) {
                        items.add(s);
                    }
                }
            }
            // Both inner loops finish before this reassignment, so the result holds only stops
            // whose names the query matched, even when that is none at all.
            itemsToSearch = items;
        }

        return itemsToSearch;
    }

    /**
     * @param stop Stop whose reachable stops are wanted
     * @return Stops reachable from stop, sorted by name
     */
    public List<Object> getAvailableStops(Stop stop) {
        // For each id from stop.getReachableStops(), the scan takes the first held stop with that
        // id. Ids with no held stop are skipped silently, so n ids give at most n stops.
        List<Object> availableStops = new ArrayList<Object>();

        for (String reachableStopId : stop.getReachableStops()) {

            for (Object o : _items) {
                Stop s = (Stop) o;
                if (s.getStopId().equals(reachableStopId)) {
                    availableStops.add(o);
                    // The break stops the inner scan at the first match, so stops sharing an id
                    // add only the first one. An id repeated in the reachable list is still added
                    // once per occurrence.
                    break;
                }
            }
        }

        // The sort works in place on the new list, so _items keeps its own order. The cost is one
        // full scan of _items per reachable id, then the sort.
        Collections.sort(availableStops, new StopNameComparator());
        return availableStops;
    }


    /**
     * Returns the held stop nearest the given position, or null when the list is empty or holds
     * only nulls. The location stop, if it is at index 0, is measured like any other stop.
     */
    public Stop getNearbyStop(double latitude, double longitude) {
        // The starting value of minDistance is never compared: the closestStop == null test takes
        // the first non-null stop no matter its distance.
        double minDistance = -1;
        Stop closestStop = null;
        for (Object o : _items) {
            Stop stop = (Stop) o;
            // Null entries are skipped before their coordinates are read, so they can neither be
            // chosen nor throw here.
            if (stop == null) {
                continue;
            }
            double distance = _locationUtils.haversineDistance(latitude, longitude, stop.getLatitude(), stop.getLongitude());
            // The strict comparison keeps the earlier stop on ties. Distances 3.2, 1.5, 1.5 select
            // the second stop, not the third. Only the order of the returned distances matters
            // here, not their unit.
            if (closestStop == null || distance < minDistance) {
                closestStop = stop;
                minDistance = distance;
            }
        }
        return closestStop;
    }

    /**
     * @return Return true if the first stop item is the current location
     */
    public boolean isLocationIncluded() {
        // Returns false without throwing before setItems has run: a null list, an empty list and a
        // null first element all leave included false. Only index 0 is examined, which is where
        // addLocationStop inserts.
        boolean included = false;

        if (_items != null && _items.size() > 0) {
            Stop stop = (Stop) _items.get(0);

            // The location stop is recognised by a stop id equal to Stop.STOP_ID_POSITION. The
            // constant is the receiver of equals, so a stop with a null id gives false here rather
            // than throwing.
            if (stop != null && Stop.STOP_ID_POSITION.equals(stop.getStopId())) {
                included = true;
            }

        }

        return included;
    }

    /**
     * Called once, from the instance initializer. Each entry maps one code to one id string.
     * Lookups use the value only as an argument to getStopByDUA, so an entry has effect only when
     * a held stop carries exactly that id.
     */
    private void createTr3aToDUACorrespondence() {

        // Insertion order does not matter for a HashMap, except that a second put for the same key
        // replaces the first value.
        tr3aToDUA.put("RYR", "STOPAREA:DUA8700147");
        tr3aToDUA.put("PKY", "STOPAREA:DUA8711127");
        tr3aToDUA.put("PE", "STOPAREA:DUA8711300");
        tr3aToDUA.put("PAN", "STOPAREA:DUA8711320");
        tr3aToDUA.put("NSY", "STOPAREA:DUA8711321");
        tr3aToDUA.put("BDY", "STOPAREA:DUA8711340");
        tr3aToDUA.put("RVM", "STOPAREA:DUA8711347");
        tr3aToDUA.put("GN", "STOPAREA:DUA8711351");
        tr3aToDUA.put("CGG", "STOPAREA:DUA8711352");
        tr3aToDUA.put("RBI", "STOPAREA:DUA8711369");
        tr3aToDUA.put("RSB", "STOPAREA:DUA8711370");
        tr3aToDUA.put("VDF", "STOPAREA:DUA8711371");
        // A repeated put with the same key and value, as here, leaves the map unchanged.
        tr3aToDUA.put("VDF", "STOPAREA:DUA8711371");
        tr3aToDUA.put("NLP", "STOPAREA:DUA8711374");
        tr3aToDUA.put("BXP", "STOPAREA:DUA8711377");
        tr3aToDUA.put("VSM", "STOPAREA:DUA8711379");
        tr3aToDUA.put("LYV", "STOPAREA:DUA8711380");
        tr3aToDUA.put("CPK", "STOPAREA:DUA8711587");
        tr3aToDUA.put("GZ", "STOPAREA:DUA8711601");
        tr3aToDUA.put("OZF", "STOPAREA:DUA8711602");
        tr3aToDUA.put("ROB", "STOPAREA:DUA8711603");
        tr3aToDUA.put("EM", "STOPAREA:DUA8711604");
        tr3aToDUA.put("VNL", "STOPAREA:DUA8711607");
        tr3aToDUA.put("MRT", "STOPAREA:DUA8711608");
        tr3aToDUA.put("NAN", "STOPAREA:DUA8711609");
        tr3aToDUA.put("MEA", "STOPAREA:DUA8711610");
        tr3aToDUA.put("CSG", "STOPAREA:DUA8711611");
        tr3aToDUA.put("LON", "STOPAREA:DUA8711613");
        tr3aToDUA.put("PRO", "STOPAREA:DUA8711616");
        tr3aToDUA.put("XCS", "STOPAREA:DUA8711617");
        tr3aToDUA.put("TOU", "STOPAREA:DUA8711621");
        tr3aToDUA.put("MLB", "STOPAREA:DUA8711622");
        tr3aToDUA.put("MOF", "STOPAREA:DUA8711624");
        tr3aToDUA.put("GCM", "STOPAREA:DUA8711626");
        tr3aToDUA.put("FMP", "STOPAREA:DUA8711627");
        tr3aToDUA.put("MXK", "STOPAREA:DUA8711628");
        tr3aToDUA.put("VAI", "STOPAREA:DUA8711629");
        tr3aToDUA.put("CO", "STOPAREA:DUA8711630");
        tr3aToDUA.put("LGY", "STOPAREA:DUA8711631");
        tr3aToDUA.put("EY", "STOPAREA:DUA8711632");
        tr3aToDUA.put("MYD", "STOPAREA:DUA8711640");
        tr3aToDUA.put("TLP", "STOPAREA:DUA8711649");
        tr3aToDUA.put("CJN", "STOPAREA:DUA8711650");
        tr3aToDUA.put("LFJ", "STOPAREA:DUA8711651");
        tr3aToDUA.put("NAU", "STOPAREA:DUA8711655");
        tr3aToDUA.put("NAA", "STOPAREA:DUA8711656");
        tr3aToDUA.put("CYZ", "STOPAREA:DUA8711657");
        tr3aToDUA.put("CTH", "STOPAREA:DUA8711658");
        tr3aToDUA.put("IAC", "STOPAREA:DUA8711661");
        tr3aToDUA.put("LZO", "STOPAREA:DUA8711663");
        tr3aToDUA.put("CQQ", "STOPAREA:DUA8711664");
        tr3aToDUA.put("MAQ", "STOPAREA:DUA8711666");
        tr3aToDUA.put("LFM", "STOPAREA:DUA8711667");
        tr3aToDUA.put("CYQ", "STOPAREA:DUA8711673");
        tr3aToDUA.put("VBB", "STOPAREA:DUA8711674");
        tr3aToDUA.put("CLC", "STOPAREA:DUA8711677");
        tr3aToDUA.put("SFD", "STOPAREA:DUA8716478");
        tr3aToDUA.put("LPN", "STOPAREA:DUA8716479");
        tr3aToDUA.put("SDE", "STOPAREA:DUA8727101");
        // Three identical puts for "PNB" still leave one entry. "PNB" is the only code of its
        // correspondences group with a table entry, so that group reaches the table only through
        // it.
        tr3aToDUA.put("PNB", "STOPAREA:DUA8727103");
        tr3aToDUA.put("PNB", "STOPAREA:DUA8727103");
        tr3aToDUA.put("PNB", "STOPAREA:DUA8727103");
        tr3aToDUA.put("EPV", "STOPAREA:DUA8727112");
        tr3aToDUA.put("EPV", "STOPAREA:DUA8727112");
        tr3aToDUA.put("EYS", "STOPAREA:DUA8727114");
        tr3aToDUA.put("PRF", "STOPAREA:DUA8727116");
        tr3aToDUA.put("LBJ", "STOPAREA:DUA8727117");
        tr3aToDUA.put("GEN", "STOPAREA:DUA8727120");
        tr3aToDUA.put("SOS", "STOPAREA:DUA8727124");
        tr3aToDUA.put("ALC", "STOPAREA:DUA8727130");
        tr3aToDUA.put("LBT", "STOPAREA:DUA8727139");
        tr3aToDUA.put("DRN", "STOPAREA:DUA8727140");
        tr3aToDUA.put("AB", "STOPAREA:DUA8727141");
        tr3aToDUA.put("SEV", "STOPAREA:DUA8727142");
        tr3aToDUA.put("VGL", "STOPAREA:DUA8727143");
        tr3aToDUA.put("BDE", "STOPAREA:DUA8727144");
        tr3aToDUA.put("VPN", "STOPAREA:DUA8727145");
        tr3aToDUA.put("RSY", "STOPAREA:DUA8727146");
        tr3aToDUA.put("BAM", "STOPAREA:DUA8727147");
        tr3aToDUA.put("PEX", "STOPAREA:DUA8727148");
        tr3aToDUA.put("VII", "STOPAREA:DUA8727151");
        tr3aToDUA.put("MY", "STOPAREA:DUA8727152");
        tr3aToDUA.put("DAM", "STOPAREA:DUA8727153");
        tr3aToDUA.put("PLB", "STOPAREA:DUA8727155");
        tr3aToDUA.put("NH", "STOPAREA:DUA8727157");
        tr3aToDUA.put("ORM", "STOPAREA:DUA8727158");
        tr3aToDUA.put("CYV", "STOPAREA:DUA8727159");
        tr3aToDUA.put("VW", "STOPAREA:DUA8727202");
        tr3aToDUA.put("VW", "STOPAREA:DUA8727202");
        tr3aToDUA.put("SWY", "STOPAREA:DUA8727203");
        tr3aToDUA.put("SWY", "STOPAREA:DUA8727203");
        tr3aToDUA.put("COJ", "STOPAREA:DUA8727204");
        tr3aToDUA.put("TNT", "STOPAREA:DUA8727205");
        tr3aToDUA.put("LEG", "STOPAREA:DUA8727214");
        tr3aToDUA.put("CL", "STOPAREA:DUA8727600");
        tr3aToDUA.put("EN", "STOPAREA:DUA8727602");
        tr3aToDUA.put("CEG", "STOPAREA:DUA8727603");
        // "ERT" shares a correspondences group with "ERE", which has no entry here, so "ERT" is
        // the group's only route to a stop by id.
        tr3aToDUA.put("ERT", "STOPAREA:DUA8727605");
        tr3aToDUA.put("ERT", "STOPAREA:DUA8727605");
        tr3aToDUA.put("ERT", "STOPAREA:DUA8727605");
        tr3aToDUA.put("CEJ", "STOPAREA:DUA8727606");
        tr3aToDUA.put("FPB", "STOPAREA:DUA8727607");
        tr3aToDUA.put("MBP", "STOPAREA:DUA8727608");
        tr3aToDUA.put("PRY", "STOPAREA:DUA8727609");
        tr3aToDUA.put("SOA", "STOPAREA:DUA8727610");
        tr3aToDUA.put("CLY", "STOPAREA:DUA8727611");
        tr3aToDUA.put("PSE", "STOPAREA:DUA8727613");
        tr3aToDUA.put("EPL", "STOPAREA:DUA8727614");
        tr3aToDUA.put("PPT", "STOPAREA:DUA8727615");
        tr3aToDUA.put("CPW", "STOPAREA:DUA8727616");
        tr3aToDUA.put("SGT", "STOPAREA:DUA8727617");
        tr3aToDUA.put("SNN", "STOPAREA:DUA8727618");
        tr3aToDUA.put("SNN", "STOPAREA:DUA8727618");
        tr3aToDUA.put("GAJ", "STOPAREA:DUA8727619");
        tr3aToDUA.put("VIB", "STOPAREA:DUA8727622");
        tr3aToDUA.put("LNX", "STOPAREA:DUA8727623");
        tr3aToDUA.put("GOU", "STOPAREA:DUA8727624");
        tr3aToDUA.put("LOV", "STOPAREA:DUA8727625");
        tr3aToDUA.put("SUR", "STOPAREA:DUA8727626");
        tr3aToDUA.put("ORY", "STOPAREA:DUA8727627");
        tr3aToDUA.put("BBN", "STOPAREA:DUA8727628");
        tr3aToDUA.put("DEU", "STOPAREA:DUA8727634");
        tr3aToDUA.put("DEU", "STOPAREA:DUA8727634");
        tr3aToDUA.put("GRL", "STOPAREA:DUA8727636");
        tr3aToDUA.put("GRL", "STOPAREA:DUA8727636");
        tr3aToDUA.put("SLL", "STOPAREA:DUA8727638");
        tr3aToDUA.put("SLL", "STOPAREA:DUA8727638");
        tr3aToDUA.put("ECZ", "STOPAREA:DUA8727639");
        tr3aToDUA.put("SLT", "STOPAREA:DUA8727640");
        tr3aToDUA.put("PYO", "STOPAREA:DUA8727641");
        tr3aToDUA.put("DMO", "STOPAREA:DUA8727643");
        tr3aToDUA.put("DMO", "STOPAREA:DUA8727643");
        tr3aToDUA.put("BRN", "STOPAREA:DUA8727644");
        tr3aToDUA.put("BRK", "STOPAREA:DUA8727645");
        tr3aToDUA.put("PEB", "STOPAREA:DUA8727646");
        tr3aToDUA.put("PEB", "STOPAREA:DUA8727646");
        tr3aToDUA.put("BOF", "STOPAREA:DUA8727648");
        tr3aToDUA.put("BOF", "STOPAREA:DUA8727648");
        tr3aToDUA.put("MSO", "STOPAREA:DUA8727649");
        tr3aToDUA.put("MSO", "STOPAREA:DUA8727649");
        tr3aToDUA.put("PRQ", "STOPAREA:DUA8727650");
        tr3aToDUA.put("PRQ", "STOPAREA:DUA8727650");
        tr3aToDUA.put("CPO", "STOPAREA:DUA8727651");
        tr3aToDUA.put("CPO", "STOPAREA:DUA8727651");
        tr3aToDUA.put("IAP", "STOPAREA:DUA8727652");
        tr3aToDUA.put("VMD", "STOPAREA:DUA8727653");
        tr3aToDUA.put("AUW", "STOPAREA:DUA8727654");
        tr3aToDUA.put("BSW", "STOPAREA:DUA8727655");
        tr3aToDUA.put("BSW", "STOPAREA:DUA8727655");
        tr3aToDUA.put("VMS", "STOPAREA:DUA8727656");
        tr3aToDUA.put("VMS", "STOPAREA:DUA8727656");
        tr3aToDUA.put("LUZ", "STOPAREA:DUA8727657");
        tr3aToDUA.put("LUZ", "STOPAREA:DUA8727657");
        tr3aToDUA.put("ERM", "STOPAREA:DUA8727658");
        tr3aToDUA.put("ERM", "STOPAREA:DUA8727658");
        tr3aToDUA.put("GNX", "STOPAREA:DUA8727659");
        tr3aToDUA.put("GNX", "STOPAREA:DUA8727659");
        tr3aToDUA.put("SLF", "STOPAREA:DUA8727660");
        tr3aToDUA.put("SLF", "STOPAREA:DUA8727660");
        tr3aToDUA.put("VCX", "STOPAREA:DUA8727662");
        tr3aToDUA.put("VCX", "STOPAREA:DUA8727662");
        tr3aToDUA.put("TVY", "STOPAREA:DUA8727663");
        tr3aToDUA.put("TVY", "STOPAREA:DUA8727663");
        tr3aToDUA.put("BSR", "STOPAREA:DUA8727664");
        tr3aToDUA.put("BSR", "STOPAREA:DUA8727664");
        tr3aToDUA.put("FPN", "STOPAREA:DUA8727665");
        tr3aToDUA.put("FPN", "STOPAREA:DUA8727665");
        tr3aToDUA.put("MWO", "STOPAREA:DUA8727666");
        tr3aToDUA.put("MWO", "STOPAREA:DUA8727666");
        tr3aToDUA.put("MLV", "STOPAREA:DUA8727667");
        tr3aToDUA.put("MLV", "STOPAREA:DUA8727667");
        tr3aToDUA.put("NO", "STOPAREA:DUA8727675");
        tr3aToDUA.put("NO", "STOPAREA:DUA8727675");
        tr3aToDUA.put("MAG", "STOPAREA:DUA8728187");
        tr3aToDUA.put("HSL", "STOPAREA:DUA8728189");
        tr3aToDUA.put("BFM", "STOPAREA:DUA8732832");
        tr3aToDUA.put("BFM", "STOPAREA:DUA8732832");
        tr3aToDUA.put("LIE", "STOPAREA:DUA8733798");
        tr3aToDUA.put("BEL", "STOPAREA:DUA8736692");
        tr3aToDUA.put("PRR", "STOPAREA:DUA8738101");
        tr3aToDUA.put("PRR", "STOPAREA:DUA8738101");
        tr3aToDUA.put("NPT", "STOPAREA:DUA8738102");
        tr3aToDUA.put("AVF", "STOPAREA:DUA8738103");
        tr3aToDUA.put("AHM", "STOPAREA:DUA8738104");
        tr3aToDUA.put("BCO", "STOPAREA:DUA8738107");
        tr3aToDUA.put("BCO", "STOPAREA:DUA8738107");
        tr3aToDUA.put("CBK", "STOPAREA:DUA8738108");
        tr3aToDUA.put("CBK", "STOPAREA:DUA8738108");
        tr3aToDUA.put("LSD", "STOPAREA:DUA8738109");
        tr3aToDUA.put("LSD", "STOPAREA:DUA8738109");
        tr3aToDUA.put("PTC", "STOPAREA:DUA8738111");
        tr3aToDUA.put("PTC", "STOPAREA:DUA8738111");
        tr3aToDUA.put("CLL", "STOPAREA:DUA8738112");
        tr3aToDUA.put("AEE", "STOPAREA:DUA8738113");
        tr3aToDUA.put("OSN", "STOPAREA:DUA8738114");
        tr3aToDUA.put("BLA", "STOPAREA:DUA8738115");
        tr3aToDUA.put("MKU", "STOPAREA:DUA8738116");
        tr3aToDUA.put("US", "STOPAREA:DUA8738117");
        tr3aToDUA.put("XPY", "STOPAREA:DUA8738118");
        tr3aToDUA.put("CHR", "STOPAREA:DUA8738119");
        tr3aToDUA.put("VWT", "STOPAREA:DUA8738120");
        tr3aToDUA.put("LQK", "STOPAREA:DUA8738121");
        tr3aToDUA.put("CEV", "STOPAREA:DUA8738122");
        tr3aToDUA.put("TRH", "STOPAREA:DUA8738123");
        tr3aToDUA.put("GIS", "STOPAREA:DUA8738124");
        tr3aToDUA.put("ERA", "STOPAREA:DUA8738141");
        tr3aToDUA.put("XOA", "STOPAREA:DUA8738142");
        // "CFD" and "CFO" map to the same id string, and they also share a correspondences group.
        // getStopByTR3A therefore finds the same stop for either code when no stop carries the
        // code directly.
        tr3aToDUA.put("CFD", "STOPAREA:DUA8738145");
        tr3aToDUA.put("CFO", "STOPAREA:DUA8738145");
        tr3aToDUA.put("CVF", "STOPAREA:DUA8738147");
        tr3aToDUA.put("MRK", "STOPAREA:DUA8738148");
        tr3aToDUA.put("ANY", "STOPAREA:DUA8738149");
        tr3aToDUA.put("MTE", "STOPAREA:DUA8738150");
        tr3aToDUA.put("MTE", "STOPAREA:DUA8738150");
        tr3aToDUA.put("JUZ", "STOPAREA:DUA8738155");
        tr3aToDUA.put("GGV", "STOPAREA:DUA8738156");
        tr3aToDUA.put("IPO", "STOPAREA:DUA8738157");
        tr3aToDUA.put("LIM", "STOPAREA:DUA8738158");
        tr3aToDUA.put("BVA", "STOPAREA:DUA8738162");
        tr3aToDUA.put("ACW", "STOPAREA:DUA8738165");
        tr3aToDUA.put("MJM", "STOPAREA:DUA8738171");
        tr3aToDUA.put("MJM", "STOPAREA:DUA8738171");
        tr3aToDUA.put("MAE", "STOPAREA:DUA8738172");
        tr3aToDUA.put("MAE", "STOPAREA:DUA8738172");
        tr3aToDUA.put("NZL", "STOPAREA:DUA8738173");
        tr3aToDUA.put("NZL", "STOPAREA:DUA8738173");
        tr3aToDUA.put("VDA", "STOPAREA:DUA8738179");
        tr3aToDUA.put("TSS", "STOPAREA:DUA8738180");
        tr3aToDUA.put("VXS", "STOPAREA:DUA8738181");
        tr3aToDUA.put("TPA", "STOPAREA:DUA8738182");
        tr3aToDUA.put("MHD", "STOPAREA:DUA8738183");
        tr3aToDUA.put("ARW", "STOPAREA:DUA8738184");
        tr3aToDUA.put("ARW", "STOPAREA:DUA8738184");
        tr3aToDUA.put("CPA", "STOPAREA:DUA8738186");
        tr3aToDUA.put("FMY", "STOPAREA:DUA8738187");
        tr3aToDUA.put("HRY", "STOPAREA:DUA8738188");
        tr3aToDUA.put("CSH", "STOPAREA:DUA8738189");
        tr3aToDUA.put("CYP", "STOPAREA:DUA8738190");
        tr3aToDUA.put("BEC", "STOPAREA:DUA8738200");
        tr3aToDUA.put("BEC", "STOPAREA:DUA8738200");
        tr3aToDUA.put("KOU", "STOPAREA:DUA8738220");
        // "GAW" is the only member of its group with an entry; its partner "LDU" has none.
        tr3aToDUA.put("GAW", "STOPAREA:DUA8738221");
        tr3aToDUA.put("GAW", "STOPAREA:DUA8738221");
        tr3aToDUA.put("GMC", "STOPAREA:DUA8738225");
        tr3aToDUA.put("VCN", "STOPAREA:DUA8738226");
        tr3aToDUA.put("CWJ", "STOPAREA:DUA8738233");
        tr3aToDUA.put("VDV", "STOPAREA:DUA8738234");
        tr3aToDUA.put("SCD", "STOPAREA:DUA8738235");
        tr3aToDUA.put("VDO", "STOPAREA:DUA8738236");
        tr3aToDUA.put("MVH", "STOPAREA:DUA8738237");
        tr3aToDUA.put("PTX", "STOPAREA:DUA8738238");
        tr3aToDUA.put("LCB", "STOPAREA:DUA8738243");
        tr3aToDUA.put("BGV", "STOPAREA:DUA8738244");
        tr3aToDUA.put("LFC", "STOPAREA:DUA8738245");
        tr3aToDUA.put("MLR", "STOPAREA:DUA8738246");
        tr3aToDUA.put("ELW", "STOPAREA:DUA8738247");
        tr3aToDUA.put("SNB", "STOPAREA:DUA8738248");
        tr3aToDUA.put("CYC", "STOPAREA:DUA8738249");
        tr3aToDUA.put("CJV", "STOPAREA:DUA8738265");
        tr3aToDUA.put("SGM", "STOPAREA:DUA8738280");
        tr3aToDUA.put("MPJ", "STOPAREA:DUA8738281");
        tr3aToDUA.put("VRD", "STOPAREA:DUA8738286");
        tr3aToDUA.put("MFL", "STOPAREA:DUA8738287");
        tr3aToDUA.put("VFD", "STOPAREA:DUA8738288");
        // "MVW" has a table entry, while its group partner "MVP" can be matched only by a stop
        // carrying "MVP" as its own code.
        tr3aToDUA.put("MVW", "STOPAREA:DUA8738328");
        tr3aToDUA.put("MVW", "STOPAREA:DUA8738328");
        tr3aToDUA.put("MVW", "STOPAREA:DUA8738328");
        tr3aToDUA.put("PSL", "STOPAREA:DUA8738400");
        tr3aToDUA.put("LGK", "STOPAREA:DUA8738600");
        tr3aToDUA.put("GCR", "STOPAREA:DUA8738605");
        tr3aToDUA.put("LWA", "STOPAREA:DUA8738630");
        tr3aToDUA.put("NUN", "STOPAREA:DUA8738631");
        tr3aToDUA.put("NUN", "STOPAREA:DUA8738631");
        tr3aToDUA.put("HAR", "STOPAREA:DUA8738640");
        tr3aToDUA.put("HAR", "STOPAREA:DUA8738640");
        tr3aToDUA.put("SVL", "STOPAREA:DUA8738641");
        tr3aToDUA.put("MLF", "STOPAREA:DUA8738642");
        tr3aToDUA.put("PSY", "STOPAREA:DUA8738657");
        tr3aToDUA.put("VSW", "STOPAREA:DUA8738664");
        tr3aToDUA.put("VET", "STOPAREA:DUA8738665");
        tr3aToDUA.put("KVE", "STOPAREA:DUA8738666");
        tr3aToDUA.put("LMU", "STOPAREA:DUA8738668");
        tr3aToDUA.put("AEH", "STOPAREA:DUA8738673");
        tr3aToDUA.put("EPO", "STOPAREA:DUA8738676");
        tr3aToDUA.put("EPO", "STOPAREA:DUA8738676");
        // Two different codes, "PMP" and "PVA", share one id value. A HashMap allows many keys per
        // value, so either code resolves to the same stop through getStopByDUA.
        tr3aToDUA.put("PMP", "STOPAREA:DUA8739110");
        tr3aToDUA.put("PVA", "STOPAREA:DUA8739110");
        tr3aToDUA.put("VMK", "STOPAREA:DUA8739153");
        tr3aToDUA.put("CMA", "STOPAREA:DUA8739156");
        tr3aToDUA.put("VC", "STOPAREA:DUA8739300");
        tr3aToDUA.put("VC", "STOPAREA:DUA8739300");
        tr3aToDUA.put("INV", "STOPAREA:DUA8739303");
        tr3aToDUA.put("INV", "STOPAREA:DUA8739303");
        tr3aToDUA.put("PDM", "STOPAREA:DUA8739304");
        tr3aToDUA.put("CPM", "STOPAREA:DUA8739305");
        tr3aToDUA.put("JVL", "STOPAREA:DUA8739306");
        tr3aToDUA.put("ISY", "STOPAREA:DUA8739307");
        tr3aToDUA.put("MFY", "STOPAREA:DUA8739308");
        tr3aToDUA.put("MDN", "STOPAREA:DUA8739310");
        tr3aToDUA.put("BLU", "STOPAREA:DUA8739311");
        tr3aToDUA.put("SVR", "STOPAREA:DUA8739312");
        tr3aToDUA.put("VRG", "STOPAREA:DUA8739315");
        tr3aToDUA.put("POA", "STOPAREA:DUA8739316");
        tr3aToDUA.put("CHV", "STOPAREA:DUA8739317");
        tr3aToDUA.put("CVI", "STOPAREA:DUA8739320");
        tr3aToDUA.put("VFG", "STOPAREA:DUA8739321");
        tr3aToDUA.put("SCR", "STOPAREA:DUA8739322");
        tr3aToDUA.put("VYL", "STOPAREA:DUA8739325");
        tr3aToDUA.put("CGW", "STOPAREA:DUA8739327");
        tr3aToDUA.put("LSI", "STOPAREA:DUA8739328");
        tr3aToDUA.put("LPE", "STOPAREA:DUA8739329");
        tr3aToDUA.put("ISP", "STOPAREA:DUA8739330");
        tr3aToDUA.put("RBT", "STOPAREA:DUA8739331");
        tr3aToDUA.put("BVI", "STOPAREA:DUA8739332");
        tr3aToDUA.put("GZA", "STOPAREA:DUA8739334");
        tr3aToDUA.put("BYS", "STOPAREA:DUA8739336");
        tr3aToDUA.put("BYS", "STOPAREA:DUA8739336");
        tr3aToDUA.put("FAF", "STOPAREA:DUA8739340");
        tr3aToDUA.put("FAF", "STOPAREA:DUA8739340");
        tr3aToDUA.put("VEP", "STOPAREA:DUA8739341");
        tr3aToDUA.put("PG", "STOPAREA:DUA8739342");
        tr3aToDUA.put("PG", "STOPAREA:DUA8739342");
        tr3aToDUA.put("GAQ", "STOPAREA:DUA8739343");
        tr3aToDUA.put("OGB", "STOPAREA:DUA8739344");
        tr3aToDUA.put("TAE", "STOPAREA:DUA8739345");
        tr3aToDUA.put("HOA", "STOPAREA:DUA8739346");
        tr3aToDUA.put("MBR", "STOPAREA:DUA8739347");
        tr3aToDUA.put("DX", "STOPAREA:DUA8739348");
        tr3aToDUA.put("PJ", "STOPAREA:DUA8739350");
        tr3aToDUA.put("PJ", "STOPAREA:DUA8739350");
        tr3aToDUA.put("JAS", "STOPAREA:DUA8739351");
        tr3aToDUA.put("JAS", "STOPAREA:DUA8739351");
        tr3aToDUA.put("VBO", "STOPAREA:DUA8739353");
        tr3aToDUA.put("BIS", "STOPAREA:DUA8739354");
        tr3aToDUA.put("BIS", "STOPAREA:DUA8739354");
        tr3aToDUA.put("IGY", "STOPAREA:DUA8739356");
        tr3aToDUA.put("IGY", "STOPAREA:DUA8739356");
        // "MPU" has a table entry, while its group partner "MP" has none.
        tr3aToDUA.put("MPU", "STOPAREA:DUA8739357");
        tr3aToDUA.put("MPU", "STOPAREA:DUA8739357");
        tr3aToDUA.put("MPU", "STOPAREA:DUA8739357");
        tr3aToDUA.put("LJU", "STOPAREA:DUA8739361");
        tr3aToDUA.put("PIE", "STOPAREA:DUA8739362");
        tr3aToDUA.put("PIE", "STOPAREA:DUA8739362");
        tr3aToDUA.put("CAZ", "STOPAREA:DUA8739363");
        tr3aToDUA.put("GBI", "STOPAREA:DUA8739364");
        tr3aToDUA.put("PV", "STOPAREA:DUA8739365");
        tr3aToDUA.put("SQY", "STOPAREA:DUA8739384");
        tr3aToDUA.put("SQY", "STOPAREA:DUA8739384");
        tr3aToDUA.put("NIO", "STOPAREA:DUA8739387");
        tr3aToDUA.put("VEH", "STOPAREA:DUA8739388");
        tr3aToDUA.put("VEH", "STOPAREA:DUA8739388");
        tr3aToDUA.put("MLM", "STOPAREA:DUA8739389");
        tr3aToDUA.put("MLM", "STOPAREA:DUA8739389");
        tr3aToDUA.put("RSS", "STOPAREA:DUA8741588");
        tr3aToDUA.put("BNR", "STOPAREA:DUA8741589");
        tr3aToDUA.put("NYP", "STOPAREA:DUA8743317");
        tr3aToDUA.put("LAD", "STOPAREA:DUA8749210");
        tr3aToDUA.put("LAD", "STOPAREA:DUA8749210");
        tr3aToDUA.put("DA", "STOPAREA:DUA8754017");
        tr3aToDUA.put("AGV", "STOPAREA:DUA8754309");
        tr3aToDUA.put("BWR", "STOPAREA:DUA8754318");
        tr3aToDUA.put("APK", "STOPAREA:DUA8754320");
        tr3aToDUA.put("MW", "STOPAREA:DUA8754511");
        tr3aToDUA.put("GU", "STOPAREA:DUA8754512");
        tr3aToDUA.put("ETP", "STOPAREA:DUA8754513");
        tr3aToDUA.put("ETP", "STOPAREA:DUA8754513");
        tr3aToDUA.put("ETY", "STOPAREA:DUA8754514");
        tr3aToDUA.put("ETY", "STOPAREA:DUA8754514");
        tr3aToDUA.put("CHK", "STOPAREA:DUA8754515");
        tr3aToDUA.put("CHK", "STOPAREA:DUA8754515");
        tr3aToDUA.put("LYO", "STOPAREA:DUA8754516");
        tr3aToDUA.put("LYO", "STOPAREA:DUA8754516");
        tr3aToDUA.put("BSO", "STOPAREA:DUA8754517");
        tr3aToDUA.put("BSO", "STOPAREA:DUA8754517");
        tr3aToDUA.put("MSX", "STOPAREA:DUA8754518");
        tr3aToDUA.put("MSX", "STOPAREA:DUA8754518");
        tr3aToDUA.put("BY", "STOPAREA:DUA8754519");
        tr3aToDUA.put("BY", "STOPAREA:DUA8754519");
        tr3aToDUA.put("SHO", "STOPAREA:DUA8754520");
        tr3aToDUA.put("SXG", "STOPAREA:DUA8754521");
        tr3aToDUA.put("EYO", "STOPAREA:DUA8754522");
        tr3aToDUA.put("SAO", "STOPAREA:DUA8754523");
        tr3aToDUA.put("JY", "STOPAREA:DUA8754524");
        tr3aToDUA.put("JY", "STOPAREA:DUA8754524");
        tr3aToDUA.put("ATH", "STOPAREA:DUA8754525");
        tr3aToDUA.put("ATH", "STOPAREA:DUA8754525");
        tr3aToDUA.put("ABL", "STOPAREA:DUA8754526");
        tr3aToDUA.put("ABL", "STOPAREA:DUA8754526");
        tr3aToDUA.put("VRI", "STOPAREA:DUA8754527");
        tr3aToDUA.put("VRI", "STOPAREA:DUA8754527");
        tr3aToDUA.put("CLR", "STOPAREA:DUA8754528");
        tr3aToDUA.put("CLR", "STOPAREA:DUA8754528");
        tr3aToDUA.put("VY", "STOPAREA:DUA8754529");
        tr3aToDUA.put("VY", "STOPAREA:DUA8754529");
        tr3aToDUA.put("IV", "STOPAREA:DUA8754530");
        tr3aToDUA.put("IV", "STOPAREA:DUA8754530");
        tr3aToDUA.put("SME", "STOPAREA:DUA8754535");
        tr3aToDUA.put("SME", "STOPAREA:DUA8754535");
        tr3aToDUA.put("NG", "STOPAREA:DUA8754545");
        tr3aToDUA.put("ARP", "STOPAREA:DUA8754546");
        tr3aToDUA.put("ELY", "STOPAREA:DUA8754547");
        tr3aToDUA.put("BIH", "STOPAREA:DUA8754548");
        tr3aToDUA.put("BRW", "STOPAREA:DUA8754549");
        tr3aToDUA.put("SCW", "STOPAREA:DUA8754550");
        tr3aToDUA.put("SXE", "STOPAREA:DUA8754551");
        // Keys vary in length, as with "D" here. HashMap matches them exactly and
        // case-sensitively, so a code must equal the key character for character.
        tr3aToDUA.put("D", "STOPAREA:DUA8754552");
        tr3aToDUA.put("PRU", "STOPAREA:DUA8754619");
        tr3aToDUA.put("OY", "STOPAREA:DUA8754620");
        tr3aToDUA.put("OY", "STOPAREA:DUA8754620");
        tr3aToDUA.put("LSW", "STOPAREA:DUA8754622");
        tr3aToDUA.put("LSW", "STOPAREA:DUA8754622");
        tr3aToDUA.put("RF", "STOPAREA:DUA8754629");
        tr3aToDUA.put("RF", "STOPAREA:DUA8754629");
        tr3aToDUA.put("CHQ", "STOPAREA:DUA8754631");
        tr3aToDUA.put("CHQ", "STOPAREA:DUA8754631");
        // "PAZ" has a table entry, while "PZB" in the same group does not. A group lookup of "PZB"
        // tries "PZB" first, by direct match only, and then "PAZ" with this table value.
        tr3aToDUA.put("PAZ", "STOPAREA:DUA8754702");
        tr3aToDUA.put("PAZ", "STOPAREA:DUA8754702");
        tr3aToDUA.put("PAZ", "STOPAREA:DUA8754702");
        tr3aToDUA.put("MDS", "STOPAREA:DUA8754730");
        tr3aToDUA.put("MDS", "STOPAREA:DUA8754730");
        tr3aToDUA.put("COE", "STOPAREA:DUA8768100");
        tr3aToDUA.put("MFA", "STOPAREA:DUA8768115");
        tr3aToDUA.put("VD", "STOPAREA:DUA8768124");
        tr3aToDUA.put("VGS", "STOPAREA:DUA8768130");
        tr3aToDUA.put("VWC", "STOPAREA:DUA8768131");
        tr3aToDUA.put("RIS", "STOPAREA:DUA8768133");
        tr3aToDUA.put("RIS", "STOPAREA:DUA8768133");
        tr3aToDUA.put("OBP", "STOPAREA:DUA8768134");
        tr3aToDUA.put("OBP", "STOPAREA:DUA8768134");
        tr3aToDUA.put("GBG", "STOPAREA:DUA8768135");
        tr3aToDUA.put("EVR", "STOPAREA:DUA8768136");
        tr3aToDUA.put("EVR", "STOPAREA:DUA8768136");
        tr3aToDUA.put("GGG", "STOPAREA:DUA8768137");
        tr3aToDUA.put("GGG", "STOPAREA:DUA8768137");
        tr3aToDUA.put("EVC", "STOPAREA:DUA8768138");
        tr3aToDUA.put("EVC", "STOPAREA:DUA8768138");
        tr3aToDUA.put("BFX", "STOPAREA:DUA8768139");
        tr3aToDUA.put("BFX", "STOPAREA:DUA8768139");
        tr3aToDUA.put("MJW", "STOPAREA:DUA8768140");
        tr3aToDUA.put("MNY", "STOPAREA:DUA8768141");
        tr3aToDUA.put("BUR", "STOPAREA:DUA8768143");
        tr3aToDUA.put("LFA", "STOPAREA:DUA8768145");
        tr3aToDUA.put("BJN", "STOPAREA:DUA8768147");
        tr3aToDUA.put("MSN", "STOPAREA:DUA8768148");
        tr3aToDUA.put("BQV", "STOPAREA:DUA8768151");
        tr3aToDUA.put("ESO", "STOPAREA:DUA8768160");
        tr3aToDUA.put("VBV", "STOPAREA:DUA8768161");
        tr3aToDUA.put("IBM", "STOPAREA:DUA8768162");
        tr3aToDUA.put("CEX", "STOPAREA:DUA8768163");
        tr3aToDUA.put("VTV", "STOPAREA:DUA8768180");
        tr3aToDUA.put("VSG", "STOPAREA:DUA8768182");
        tr3aToDUA.put("MEL", "STOPAREA:DUA8768200");
        tr3aToDUA.put("KRW", "STOPAREA:DUA8768210");
        tr3aToDUA.put("YES", "STOPAREA:DUA8768211");
        tr3aToDUA.put("BNY", "STOPAREA:DUA8768212");
        tr3aToDUA.put("BXI", "STOPAREA:DUA8768213");
        tr3aToDUA.put("CBV", "STOPAREA:DUA8768214");
        tr3aToDUA.put("LIU", "STOPAREA:DUA8768215");
        tr3aToDUA.put("CES", "STOPAREA:DUA8768216");
        tr3aToDUA.put("WEE", "STOPAREA:DUA8768217");
        tr3aToDUA.put("ZTN", "STOPAREA:DUA8768218");
        tr3aToDUA.put("BJR", "STOPAREA:DUA8768220");
        tr3aToDUA.put("FON", "STOPAREA:DUA8768221");
        tr3aToDUA.put("TMR", "STOPAREA:DUA8768225");
        tr3aToDUA.put("MOR", "STOPAREA:DUA8768227");
        tr3aToDUA.put("SF", "STOPAREA:DUA8768229");
        tr3aToDUA.put("MTU", "STOPAREA:DUA8768230");
        tr3aToDUA.put("LYQ", "STOPAREA:DUA8768240");
        tr3aToDUA.put("CJR", "STOPAREA:DUA8768241");
        tr3aToDUA.put("FPO", "STOPAREA:DUA8768242");
        tr3aToDUA.put("HER", "STOPAREA:DUA8768243");
        tr3aToDUA.put("VUN", "STOPAREA:DUA8768244");
        tr3aToDUA.put("CME", "STOPAREA:DUA8768245");
        tr3aToDUA.put("VSS", "STOPAREA:DUA8768246");
        tr3aToDUA.put("GPA", "STOPAREA:DUA8768247");
        tr3aToDUA.put("VOM", "STOPAREA:DUA8768250");
        tr3aToDUA.put("BKR", "STOPAREA:DUA8768251");
        tr3aToDUA.put("POP", "STOPAREA:DUA8768252");
        tr3aToDUA.put("XFA", "STOPAREA:DUA8768254");
        tr3aToDUA.put("VVG", "STOPAREA:DUA8768310");
        tr3aToDUA.put("MS", "STOPAREA:DUA8768400");
        tr3aToDUA.put("MKN", "STOPAREA:DUA8768410");
        tr3aToDUA.put("BOM", "STOPAREA:DUA8768411");
        tr3aToDUA.put("NSP", "STOPAREA:DUA8768412");
        tr3aToDUA.put("BXN", "STOPAREA:DUA8768419");
        tr3aToDUA.put("SPP", "STOPAREA:DUA8768421");
        tr3aToDUA.put("DDI", "STOPAREA:DUA8768423");
        tr3aToDUA.put("FFY", "STOPAREA:DUA8768424");
        tr3aToDUA.put("BWI", "STOPAREA:DUA8768440");
        tr3aToDUA.put("MAL", "STOPAREA:DUA8768441");
        // "GYN" is the middle code of the group ["PAA", "GYN", "PLY"] and the only one with an
        // entry here. A group lookup for "PLY" reaches this id only after "PAA" has failed both
        // its steps.
        tr3aToDUA.put("GYN", "STOPAREA:DUA8768603");
        tr3aToDUA.put("GYN", "STOPAREA:DUA8768603");
        tr3aToDUA.put("GYN", "STOPAREA:DUA8768603");
        tr3aToDUA.put("PBY", "STOPAREA:DUA8768666");
        tr3aToDUA.put("VDE", "STOPAREA:DUA8773006");
        tr3aToDUA.put("BXG", "STOPAREA:DUA8775498");
        tr3aToDUA.put("MVC", "STOPAREA:DUA8775499");
        tr3aToDUA.put("CGP", "STOPAREA:DUA8775800");
        tr3aToDUA.put("NAF", "STOPAREA:DUA8775802");
        tr3aToDUA.put("NC3", "STOPAREA:DUA8775804");
        tr3aToDUA.put("NC6", "STOPAREA:DUA8775805");
        tr3aToDUA.put("NC5", "STOPAREA:DUA8775806");
        tr3aToDUA.put("NC4", "STOPAREA:DUA8775807");
        tr3aToDUA.put("NC2", "STOPAREA:DUA8775808");
        tr3aToDUA.put("NC1", "STOPAREA:DUA8775809");
        tr3aToDUA.put("NTN", "STOPAREA:DUA8775810");
        tr3aToDUA.put("VNC", "STOPAREA:DUA8775811");
        tr3aToDUA.put("FSB", "STOPAREA:DUA8775812");
        tr3aToDUA.put("NGM", "STOPAREA:DUA8775813");
        tr3aToDUA.put("JVR", "STOPAREA:DUA8775814");
        tr3aToDUA.put("XMC", "STOPAREA:DUA8775815");
        tr3aToDUA.put("PXO", "STOPAREA:DUA8775816");
        tr3aToDUA.put("CGJ", "STOPAREA:DUA8775817");
        tr3aToDUA.put("LVZ", "STOPAREA:DUA8775818");
        tr3aToDUA.put("ZUB", "STOPAREA:DUA8775819");
        tr3aToDUA.put("BXR", "STOPAREA:DUA8775820");
        tr3aToDUA.put("BQA", "STOPAREA:DUA8775832");
        tr3aToDUA.put("NYG", "STOPAREA:DUA8775833");
        tr3aToDUA.put("NYC", "STOPAREA:DUA8775834");
        tr3aToDUA.put("NSL", "STOPAREA:DUA8775835");
        tr3aToDUA.put("LQN", "STOPAREA:DUA8775836");
        tr3aToDUA.put("TOC", "STOPAREA:DUA8775837");
        tr3aToDUA.put("AUU", "STOPAREA:DUA8775859");
        // "CLX" and "CXA" form one correspondences group and share one id value, so each finds the
        // same stop through the table.
        tr3aToDUA.put("CLX", "STOPAREA:DUA8775860");
        tr3aToDUA.put("CXA", "STOPAREA:DUA8775860");
        tr3aToDUA.put("LXJ", "STOPAREA:DUA8775861");
        tr3aToDUA.put("PWR", "STOPAREA:DUA8775862");
        tr3aToDUA.put("DFR", "STOPAREA:DUA8775863");
        tr3aToDUA.put("CUF", "STOPAREA:DUA8775864");
        tr3aToDUA.put("GTL", "STOPAREA:DUA8775865");
        tr3aToDUA.put("LJA", "STOPAREA:DUA8775866");
        tr3aToDUA.put("ARK", "STOPAREA:DUA8775867");
        tr3aToDUA.put("BGK", "STOPAREA:DUA8775868");
        tr3aToDUA.put("BQQ", "STOPAREA:DUA8775869");
        tr3aToDUA.put("SKX", "STOPAREA:DUA8775870");
        tr3aToDUA.put("FNR", "STOPAREA:DUA8775871");
        tr3aToDUA.put("RNS", "STOPAREA:DUA8775872");
        tr3aToDUA.put("PCX", "STOPAREA:DUA8775873");
        tr3aToDUA.put("XBY", "STOPAREA:DUA8775874");
        tr3aToDUA.put("ATW", "STOPAREA:DUA8775875");
        tr3aToDUA.put("FMN", "STOPAREA:DUA8775876");
        tr3aToDUA.put("BQC", "STOPAREA:DUA8775877");
        tr3aToDUA.put("PAX", "STOPAREA:DUA8775880");
        tr3aToDUA.put("PAW", "STOPAREA:DUA8775881");
        tr3aToDUA.put("LZV", "STOPAREA:DUA8775882");
        tr3aToDUA.put("GUW", "STOPAREA:DUA8775883");
        tr3aToDUA.put("ORS", "STOPAREA:DUA8775884");
        tr3aToDUA.put("BVJ", "STOPAREA:DUA8775885");
        tr3aToDUA.put("HAQ", "STOPAREA:DUA8775886");
        tr3aToDUA.put("GIF", "STOPAREA:DUA8775887");
        tr3aToDUA.put("CVW", "STOPAREA:DUA8775888");
        tr3aToDUA.put("SNM", "STOPAREA:DUA8775889");
        // "XND" gets an id here, but its partner "SHL" has none, so the group ["SHL", "XND"]
        // reaches the table only through "XND".
        tr3aToDUA.put("XND", "STOPAREA:DUA8778543");
        tr3aToDUA.put("XND", "STOPAREA:DUA8778543");
        tr3aToDUA.put("XND", "STOPAREA:DUA8778543");
    }

}
