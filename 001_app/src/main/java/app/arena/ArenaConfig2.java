/*
 * Holds one mutable arena setup: numeric settings bounded by Range specs, a weather id and a
 * time-of-day id taken from fixed lists, a hazard preset, and enum sets of enabled zones and
 * overlay features. Clamping happens in the setters, while the field initialisers and the reset
 * methods take Range.initial() directly. The SettingBinding lists let other code read and write
 * settings generically through the same getters and setters. setMinChange and setMaxChange each
 * bound themselves by the other, so the order of those two calls decides the result. copy, equals
 * and hashCode all work over one shared set of fields.
 */
package app.arena;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.ObjIntConsumer;
import java.util.function.ToIntFunction;

public final class ArenaConfig2 {

    public static final Range closeSecondsSpec = new Range("cierreSegundos", 5, 300, 1, 45);
    public static final Range closeBlocksSpec = new Range("cierreBloques", 1, 16, 1, 1);
    public static final Range densitySpec = new Range("densidad", 10, 90, 10, 90);
    public static final Range minChangeSpec = new Range("cambioMinimo", 1, 60, 1, 5);
    public static final Range maxChangeSpec = new Range("cambioMaximo", 1, 60, 1, 9);
    public static final Range minRadiusSpec = new Range("radioMinimo", 1, 30, 1, 25);
    public static final Range countdownSpec = new Range("cuentaAtras", 3, 60, 1, 3);
    public static final Range spikeDamageSpec = new Range("pinchosQueHieren", 0, 10, 1, 5);

    public static final int DEFAULT_BUDGET = 10;

    public static final int NO_LIMIT = Integer.MAX_VALUE;

    /**
     * Pairs a Range with a getter and a setter so callers can loop over settings; writer calls go
     * through the clamping setters, never straight to the fields.
     */
    public record SettingBinding(Range setting, ToIntFunction<ArenaConfig2> reader, ObjIntConsumer<ArenaConfig2> writer) {}

    public static final List<SettingBinding> countdownBindings = List.of(
            new SettingBinding(countdownSpec, ArenaConfig2::getCountdown, ArenaConfig2::setCountdown));

    /**
     * Applying these in list order sets minChange before maxChange, so a new minimum above the
     * current maximum is first cut to that maximum; to raise both, write maxChange first.
     */
    public static final List<SettingBinding> settingBindings = List.of(
            new SettingBinding(spikeDamageSpec, ArenaConfig2::getSpikeDamage, ArenaConfig2::setSpikeDamage),
            new SettingBinding(densitySpec, ArenaConfig2::getDensity, ArenaConfig2::setDensity),
            new SettingBinding(minChangeSpec, ArenaConfig2::getMinChange, ArenaConfig2::setMinChange),
            new SettingBinding(maxChangeSpec, ArenaConfig2::getMaxChange, ArenaConfig2::setMaxChange));

    public static final List<String> weatherIds = List.of("despejado", "lluvia", "tormenta");
    public static final List<String> timeOfDayIds = List.of("dia", "atardecer", "noche");
    public static final String DEFAULT_WEATHER = "despejado";
    public static final String DEFAULT_TIME = "atardecer";

    private int closeSeconds = closeSecondsSpec.initial();
    private int closeBlocks = closeBlocksSpec.initial();
    private int density = densitySpec.initial();
    private int minChange = minChangeSpec.initial();
    private int maxChange = maxChangeSpec.initial();
    private int minRadius = minRadiusSpec.initial();
    private int countdown = countdownSpec.initial();
    private int spikeDamage = spikeDamageSpec.initial();
    private boolean enabled = true;
    private String weather = DEFAULT_WEATHER;
    private String timeOfDay = DEFAULT_TIME;
    private HazardType preset = HazardType.DE_FABRICA;
    /**
     * Starts with every Effect, but its floor entries are never consulted: isZoneEnabled answers
     * floor zones from the preset, and setZoneEnabled ignores them.
     */
    private final EnumSet<Effect> enabledZones = EnumSet.allOf(Effect.class);

    /**
     * Starts empty, so every feature shows in Minecraft until it is chosen for the overlay.
     */
    private final EnumSet<OverlayPiece> enabledFeatures = EnumSet.noneOf(OverlayPiece.class);

    public boolean isFeatureEnabled(OverlayPiece feature) {
        return enabledFeatures.contains(feature);
    }

    public void setFeatureEnabled(OverlayPiece feature, boolean enable) {
        if (enable) {
            enabledFeatures.add(feature);
        } else {
            enabledFeatures.remove(feature);
        }
    }

    /**
     * Returns an unmodifiable snapshot, so callers can't change the set held here.
     */
    public Set<OverlayPiece> getEnabledFeatures() {
        return Set.copyOf(enabledFeatures);
    }

    /**
     * Returns true when Minecraft shows the feature: it is not chosen for the overlay, or its overlay
     * piece is not live.
     */
    public boolean showsInMinecraft(OverlayPiece feature, boolean overlayLive) {
        return !enabledFeatures.contains(feature) || !overlayLive;
    }

    public int getCloseSeconds() {
        return closeSeconds;
    }

    public int getCloseBlocks() {
        return closeBlocks;
    }

    public int getDensity() {
        return density;
    }

    public int getMinChange() {
        return minChange;
    }

    public int getMaxChange() {
        return maxChange;
    }

    public int getMinRadius() {
        return minRadius;
    }

    public int getCountdown() {
        return countdown;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getWeather() {
        return weather;
    }

    public String getTimeOfDay() {
        return timeOfDay;
    }

    public HazardType getPreset() {
        return preset;
    }

    /**
     * A null preset falls back to DE_FABRICA, which keeps preset non-null for isZoneEnabled.
     */
    public void setPreset(HazardType preset) {
        this.preset = preset == null ? HazardType.DE_FABRICA : preset;
    }

    public boolean isZoneEnabled(Effect zone) {
        // Floor zones follow the preset's lava flag rather than enabledZones; all other zones use
        // the set.
        if (zone != null && zone.isFloor()) {
            return preset.isLava();
        }
        return enabledZones.contains(zone);
    }

    public void setZoneEnabled(Effect zone, boolean enable) {
        // Null and floor zones are ignored, since floor zones are driven by the preset.
        if (zone == null || zone.isFloor()) {
            return;
        }
        if (enable) {
            enabledZones.add(zone);
        } else {
            enabledZones.remove(zone);
        }
    }

    public List<Effect> getEnabledZones() {
        // List.copyOf over an EnumSet gives an unmodifiable list in the enum's declaration order.
        return List.copyOf(enabledZones);
    }

    public int getSpikeDamage() {
        return spikeDamage;
    }

    public void setSpikeDamage(int value) {
        this.spikeDamage = spikeDamageSpec.clamp(value);
    }

    public void setCloseSeconds(int value) {
        this.closeSeconds = closeSecondsSpec.clamp(value);
    }

    public void setCloseBlocks(int value) {
        this.closeBlocks = closeBlocksSpec.clamp(value);
    }

    public void setDensity(int value) {
        // Clamps, then rounds down to a multiple of the spec's step: with a step of 10, a clamped
        // 47 loses floorMod 7 and becomes 40.
        int v = densitySpec.clamp(value);
        this.density = v - Math.floorMod(v, densitySpec.step());
    }

    public void setMinChange(int value) {
        // Keeps minChange at or below maxChange: with maxChange at 9, a clamped 20 is stored as 9.
        this.minChange = Math.min(minChangeSpec.clamp(value), maxChange);
    }

    public void setMaxChange(int value) {
        // Keeps maxChange at or above minChange: with minChange at 5, a clamped 3 is stored as 5.
        this.maxChange = Math.max(maxChangeSpec.clamp(value), minChange);
    }

    public void setMinRadius(int value) {
        this.minRadius = minRadiusSpec.clamp(value);
    }

    public void setCountdown(int value) {
        this.countdown = countdownSpec.clamp(value);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWeather(String weather) {
        // An id outside weatherIds falls back to DEFAULT_WEATHER, so weather stays inside the list
        // that cycleWeather indexes.
        this.weather = weatherIds.contains(weather) ? weather : DEFAULT_WEATHER;
    }

    public void setTimeOfDay(String timeOfDay) {
        this.timeOfDay = timeOfDayIds.contains(timeOfDay) ? timeOfDay : DEFAULT_TIME;
    }

    public void cycleWeather() {
        // Steps to the next id and wraps around: from "tormenta" at index 2, (2 + 1) % 3 gives 0,
        // which is "despejado".
        int next = (weatherIds.indexOf(weather) + 1) % weatherIds.size();
        this.weather = weatherIds.get(next);
    }

    public void cycleTimeOfDay() {
        int next = (timeOfDayIds.indexOf(timeOfDay) + 1) % timeOfDayIds.size();
        this.timeOfDay = timeOfDayIds.get(next);
    }

    /**
     * Assigns initial values directly instead of calling the setters, so the min/max cross-bounds
     * can't block the restore; countdown, enabled, zones, features and preset are left as they
     * are.
     */
    public void resetSettings() {
        this.spikeDamage = spikeDamageSpec.initial();
        this.closeSeconds = closeSecondsSpec.initial();
        this.closeBlocks = closeBlocksSpec.initial();
        this.minRadius = minRadiusSpec.initial();
        this.density = densitySpec.initial();
        this.minChange = minChangeSpec.initial();
        this.maxChange = maxChangeSpec.initial();
    }

    /**
     * Restores weather, time of day, countdown and the enabled flag; the numeric settings are
     * reset separately by resetSettings.
     */
    public void resetAtmosphere() {
        this.weather = DEFAULT_WEATHER;
        this.timeOfDay = DEFAULT_TIME;
        this.countdown = countdownSpec.initial();
        this.enabled = true;
    }

    /**
     * preset and enabledZones are not assigned, so the copy keeps their field-initialiser values;
     * features are added into the copy's own set, so later changes to either object don't reach
     * the other.
     */
    public ArenaConfig2 copy() {
        ArenaConfig2 copy = new ArenaConfig2();
        copy.closeSeconds = closeSeconds;
        copy.closeBlocks = closeBlocks;
        copy.density = density;
        copy.minChange = minChange;
        copy.maxChange = maxChange;
        copy.minRadius = minRadius;
        copy.countdown = countdown;
        copy.spikeDamage = spikeDamage;
        copy.enabled = enabled;
        copy.weather = weather;
        copy.timeOfDay = timeOfDay;
        copy.enabledFeatures.addAll(enabledFeatures);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Compares exactly the fields that copy transfers, so a fresh copy equals its source;
        // weather and timeOfDay can't be null because their setters fall back to defaults.
        if (!(o instanceof ArenaConfig2 other)) return false;
        return closeSeconds == other.closeSeconds
                && closeBlocks == other.closeBlocks
                && density == other.density
                && minChange == other.minChange
                && maxChange == other.maxChange
                && minRadius == other.minRadius
                && countdown == other.countdown
                && spikeDamage == other.spikeDamage
                && enabled == other.enabled
                && weather.equals(other.weather)
                && timeOfDay.equals(other.timeOfDay)
                && enabledFeatures.equals(other.enabledFeatures);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal configs get equal hashes.
        return Objects.hash(closeSeconds, closeBlocks, density, minChange, maxChange, minRadius, countdown, spikeDamage,
                enabled, weather, timeOfDay, enabledFeatures);
    }
}
