/*
 * Models one drag-racing car from its catalog record through a race. read parses a little-endian
 * binary record, and recalculate turns the six upgrade levels into bonuses that scale the torque
 * curve, power, weight, nitro and grip. The per-frame methods advance rpm, wheel speed, velocity,
 * distance and the timing stats through the shared elapsedTime clock. Every rpm change goes
 * through setRpm, which applies the 800 floor and the rev limiter, while getTorqueAt returns zero
 * during a shift or an active limiter window. loadGraphics must run before updateSprites,
 * updateSmoke or a visible activateNitro, because it builds the sprite names and creates the
 * sprites those methods look up in the Renderer.
 */
package com.telrilin.engine.achievements;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Log;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.Texture;
import com.telrilin.engine.garage.GameView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class Car
  implements Comparable
{
  /**
   * Ascending price thresholds indexed by level; getLevel and getLevelForPrice return the last
   * index whose threshold is strictly below the price.
   */
  public static final int[] LEVEL_PRICES = { 0, 25000, 50000, 100000, 200000, 360000, 700000, 1300000, 2500000, 4200000, 9999999 };
  /**
   * Car ids whose tierImage is set to price / 50 in read.
   */
  private static int[] ids50 = { 45, 7, 52, 60, 42, 61, 40, 16, 17, 57, 25, 27, 56, 29 };
  /**
   * Car ids whose tierImage is price / 32 in read and whose getPriceValue is the raw price.
   */
  private static int[] ids32 = { 64 };
  public boolean shifting;
  /**
   * One row per gear with four rpm bounds, filled by computeGearRanges; the row for the top gear
   * stays all zeros.
   */
  int[][] gearRanges;
  /**
   * Assigned only inside setRpm, so it never drops below 800.
   */
  private float rpm;
  /**
   * Last point of the scaled torque curve minus one, recomputed on each recalculate.
   */
  private float redline;
  /**
   * Rise rate used by updateAccelerating, derived in read from peak power and copied as is by
   * copy.
   */
  private float revRate;
  private float revDropRate;
  /**
   * Wheel diameter times pi; set before recalculate because maxWheelSpeed depends on it.
   */
  private float wheelCircumference;
  private int weight;
  private float finalDrive;
  private float[] gearRatios;
  /**
   * Raw catalog points with x as rpm and y as torque; recalculate builds scaledTorqueCurve from
   * it.
   */
  private Point[] torqueCurve;
  private Point[] scaledTorqueCurve;
  private String wheelTexture2;
  /**
   * Set on every gear change; while true, updateSprites allows only non-positive tilt until the
   * tilt has returned to zero.
   */
  private boolean gearJustChanged;
  /**
   * Last body tilt applied by updateSprites, smoothed from frame to frame.
   */
  private float bodyTilt;
  private long lastSmokeTime;
  private float lastSmokeXOffset;
  /**
   * Running counter in loadGraphics so smoke sprite names stay distinct; updateSmoke later wraps
   * it over the five slots.
   */
  private int smokeIndex;
  private String smokeWheelSprite;
  /**
   * Eased toward the slip amount in updateSmoke and capped at 0.3.
   */
  private float smokeIntensity;
  private String brand;
  private String brandSuffix;
  private String brandSubtitle;
  private float nitroScaleX;
  private float nitroScaleZ;
  private float nitroScaleY;
  private float wheelDiameter;
  private float frontalArea;
  private float dragCoefficient;
  private int carId;
  private String carTitle;
  private int price;
  /**
   * Stays 0 unless the car id is in ids50 or ids32.
   */
  private int tierImage;
  private String carName;
  /**
   * 0 gives the full drive share and four driven wheels in updateSprites, 1 the rear wheels, any
   * other value the front wheels.
   */
  public int driveType;
  /**
   * Value of elapsedTime until which the rev limiter window lasts; set in setRpm.
   */
  private long limiterUntil;
  private boolean limiterActive;
  private Point nitroOffset;
  /**
   * Millisecond clock advanced by every update method and compared with limiterUntil.
   */
  private long elapsedTime;
  private float pitchForce;
  private float acceleration;
  private float lastVelocity;
  private boolean pitchDown;
  private boolean pitchUp;
  /**
   * Body pitch, kept between 0 and 45 by updateDrive.
   */
  private float pitch;
  /**
   * Milliseconds spent in the current shift; shiftUp completes once it reaches shiftDelay.
   */
  private int shiftTimer;
  public Point diskFrontPos;
  public Point diskRearPos;
  public Point wheelFrontPos;
  public Point wheelRearPos;
  public boolean manualShift;
  public boolean autoNitro;
  public int carClass;
  public int engineTier;
  public int specPower;
  public int specTorque;
  public int specWeight;
  public int specTopSpeed;
  public int specDisplacement;
  public boolean redlineWarning;
  /**
   * Set together with redlineWarning by setRpm when the limiter trips after the race clock has
   * started.
   */
  public boolean overRevved;
  // Sound ids, read at the end of the catalog record; an id of 0 makes the race use the legacy sound.
  public int idleSoundId;
  public int middleSoundId;
  public int maxSoundId;
  public int startSoundId;
  public int bovSoundId;
  public int turboSoundId;
  public int exhaustType;
  public int gearSoundType;
  // Set on every gear change; the race screen clears it after the vibration pulse.
  public boolean gearBump;
  public boolean perfectShiftShown;
  public boolean simulation;
  private int reactionTime;
  /**
   * Engine force over peak power at the current rpm, refreshed by updateAccelerating.
   */
  float revLoad;
  /**
   * Extra rev rate that builds up in updateAccelerating and drains in updateBraking, clamped to
   * half the matching rate.
   */
  float revBoost;
  private float bodyScaleX = 1.0F;
  private float bodyScaleY = 1.0F;
  private float bodyScaleZ = 1.0F;
  private float diskScaleX = 1.0F;
  private float diskScaleY = 1.0F;
  private float diskScaleZ = 1.0F;
  /**
   * Multiplies every computeEngineForce result; read scales the catalog value by 1.012 and
   * applyHandicap by 0.9.
   */
  private float efficiency = 0.8F;
  private float baseGrip = 1.2F;
  private float dragArea = 0.5F;
  /**
   * Factory upgrade levels for six slots; copy starts a new car from these, not from the current
   * levels.
   */
  private int[] baseUpgrades = new int[6];
  private int[] upgrades = new int[6];
  /**
   * Bonuses by Effect.type: 0 power, 1 rpm stretch of the torque curve, 2 nitro, 3 weight, 4 grip.
   */
  private float[] upgradeBonuses = new float[5];
  /**
   * Grip-limited wheel torque from recalculate, used by getOptimalRpm.
   */
  private float maxWheelForce = 0.0F;
  private float raceTime = 0.0F;
  private float topVelocity = 0.0F;
  /**
   * NaN until velocity first passes the threshold in updateDrive; time100 works the same way.
   */
  private float time60 = Float.NaN;
  private float time100 = Float.NaN;
  private float quarterMileTime = 0.0F;
  private float maxWheelSpeed = 0.0F;
  /**
   * A value that is not above zero makes getPeakPower recompute; recalculate stores -1.
   */
  private float peakPower = -1.0F;
  private boolean slipping = false;
  float scale = 1.0F;
  /**
   * Set by loadGraphics and appended to every sprite name.
   */
  int yPosition = 0;
  /**
   * Starting x for newly created sprites before updateSprites moves them.
   */
  int xPosition = 300;
  float xOffset = 0.0F;
  private int smokeLevel = 0;
  /**
   * Zero-based index into gearRatios.
   */
  private int gear = 0;
  /**
   * Speed of the driven wheels; velocity follows it and the two differ while slipping is handled.
   */
  private float wheelSpeed = 0.0F;
  /**
   * When true, nitro effects create and unload no sprites.
   */
  private boolean previewMode = false;
  private float velocity = 0.0F;
  public float distance = 0.0F;
  private boolean aiControlled = false;
  private String wheelTexture = "Wheel1";
  private float frontWheelScale = 1.0F;
  private float rearWheelScale = 1.0F;
  private final int defaultShiftHold;
  /**
   * Countdown in milliseconds used by getShiftState before it returns -1.
   */
  private long shiftHoldTime;
  private boolean nitroActive;
  private boolean nitroAvailable;
  private long nitroElapsed;
  /**
   * Nitro length in milliseconds; also divides the boost in getNitroBoost.
   */
  private int nitroDuration;
  private final int smokeCount;
  private String smokePrefix;
  private String[] smokeSprites;
  private int[] smokeAges;
  /**
   * Divides the grip upgrade bonus in getGripFactor.
   */
  private float gripDivisor;
  private String nitroTexture;
  private String bodySprite;
  private String nitroSprite;
  private String diskFrontSprite;
  private String diskRearSprite;
  private String shadowSprite;
  private String wheelFrontSprite;
  private String wheelRearSprite;
  private String detailsSprite;
  private String bodyTexture;
  private Texture diskTexture;
  private Texture diskBlurTexture;
  public final float maxPitch;
  public final float minPitch;
  private float bodyAngle;
  public float offsetX;
  public float offsetY;
  /**
   * Share of load between axles, kept in 0..1 and starting at 0.5; updateDrive eases it with
   * acceleration.
   */
  private float weightTransfer;
  /**
   * Caps engine output through min(throttle, 1) in getEngineForce and getNitroBoost checks.
   */
  private float throttle;
  /**
   * Milliseconds a shift takes; read gives a zero catalog value a per-class default.
   */
  private int shiftDelay;
  
  /**
   * Private, so instances come only from read or copy; the fields set here are the race-start
   * defaults.
   */
  private Car()
  {
    this.defaultShiftHold = 450;
    this.shiftHoldTime = 450L;
    this.nitroActive = false;
    this.nitroAvailable = true;
    this.nitroElapsed = 0L;
    this.nitroDuration = 3000;
    this.smokeCount = 5;
    this.smokePrefix = "smoke";
    this.smokeSprites = new String[5];
    this.smokeAges = new int[5];
    this.gripDivisor = 1.0F;
    this.nitroTexture = "nitro";
    this.bodySprite = null;
    this.nitroSprite = null;
    this.diskFrontSprite = null;
    this.diskRearSprite = null;
    this.shadowSprite = null;
    this.wheelFrontSprite = null;
    this.wheelRearSprite = null;
    this.detailsSprite = null;
    this.bodyTexture = null;
    this.diskTexture = null;
    this.diskBlurTexture = null;
    this.maxPitch = 45.0F;
    this.minPitch = -5.0F;
    this.bodyAngle = 0.0F;
    this.offsetX = 0.0F;
    this.offsetY = 0.0F;
    this.weightTransfer = 0.5F;
    this.throttle = 1.0F;
    this.shiftDelay = 0;
  }
  
  /**
   * Returns the live array, so writes to it change the car but take effect on the physics only
   * after recalculate.
   */
  public final int[] getUpgradeLevels()
  {
    return this.upgrades;
  }
  
  public final int[] getBaseUpgrades()
  {
    return baseUpgrades;
  }
  
  /**
   * Each Point holds the slot index in x and the level in y, the shape setUpgradePoints accepts.
   */
  public final ArrayList getUpgradePoints()
  {
    ArrayList localArrayList = new ArrayList();
    for (int i1 = 0; i1 < upgrades.length; i1++) {
      localArrayList.add(new Point(i1, upgrades[i1]));
    }
    return localArrayList;
  }
  
  /**
   * Fields are read in the fixed order of the record, so any reordering shifts every later value.
   * The derived values come last, after upgrades are seeded from baseUpgrades, since recalculate,
   * getPeakPower and the default shift delay depend on them.
   */
  public static Car read(DataInputStream stream, int carId)
    throws IOException
  {
    Car car = new Car();
    car.carId = carId;
    car.carName = readString(stream);
    car.carTitle = readString(stream);
    car.price = readInt(stream);
    for (int i1 = 0; i1 < ids50.length; i1++)
    {
      if (car.carId == ids50[i1])
      {
        // With price 50000, tierImage becomes 1000.
        car.tierImage = (car.price / 50);
        break;
      }
    }
    for (int i1 = 0; i1 < ids32.length; i1++)
    {
      if (car.carId == ids32[i1])
      {
        car.tierImage = (car.price / 32);
        break;
      }
    }
    car.carClass = readInt(stream);
    car.driveType = readInt(stream);
    car.weight = readInt(stream);
    car.finalDrive = readFloat2(stream);
    // A count prefix, then that many ratios.
    car.gearRatios = new float[readInt(stream)];
    for (int i1 = 0; i1 < car.gearRatios.length; i1++) {
      car.gearRatios[i1] = readFloat2(stream);
    }
    // A count prefix, then pairs of ints read as rpm and torque.
    car.torqueCurve = new Point[readInt(stream)];
    for (int i1 = 0; i1 < car.torqueCurve.length; i1++) {
      car.torqueCurve[i1] = new Point(readInt(stream), readInt(stream));
    }
    car.efficiency = (readFloat2(stream) * 1.012F);
    car.baseGrip = readFloat2(stream);
    car.wheelDiameter = readFloat2(stream);
    car.dragCoefficient = readFloat2(stream);
    car.frontalArea = readFloat2(stream);
    car.wheelFrontPos = new Point(readInt(stream), readInt(stream));
    car.wheelRearPos = new Point(readInt(stream), readInt(stream));
    car.diskFrontPos = new Point(readInt(stream), readInt(stream));
    car.diskRearPos = new Point(readInt(stream), readInt(stream));
    // Scales are read in X, Z, Y order, the same order setBodyScale and setDiskScale take.
    car.bodyScaleX = (readFloat2(stream) * 1.25F);
    car.bodyScaleZ = (readFloat2(stream) * 1.25F);
    car.bodyScaleY = (readFloat2(stream) * 1.25F);
    car.diskScaleX = (readFloat2(stream) * 1.25F);
    car.diskScaleZ = (readFloat2(stream) * 1.25F);
    car.diskScaleY = (readFloat2(stream) * 1.25F);
    for (int i1 = 0; i1 < car.baseUpgrades.length; i1++) {
      car.baseUpgrades[i1] = readInt(stream);
    }
    car.brand = readString(stream);
    car.brandSubtitle = readString(stream);
    car.brandSuffix = readString(stream);
    car.nitroOffset = new Point(readInt(stream), readInt(stream));
    car.nitroScaleX = (readFloat2(stream) * 1.25F);
    car.nitroScaleZ = (readFloat2(stream) * 1.25F);
    car.nitroScaleY = (readFloat2(stream) * 1.25F);
    car.wheelTexture = readString(stream);
    car.wheelTexture2 = readString(stream);
    car.frontWheelScale = readFloat2(stream);
    car.rearWheelScale = readFloat2(stream);
    car.shiftDelay = readInt(stream);
    car.specPower = readInt(stream);
    car.specTorque = readInt(stream);
    car.specWeight = readInt(stream);
    car.specTopSpeed = readInt(stream);
    car.engineTier = readInt(stream);
    car.specDisplacement = readInt(stream);
    car.idleSoundId = readInt(stream);
    car.middleSoundId = readInt(stream);
    car.maxSoundId = readInt(stream);
    car.startSoundId = readInt(stream);
    car.bovSoundId = readInt(stream);
    car.turboSoundId = readInt(stream);
    car.exhaustType = readInt(stream);
    car.gearSoundType = readInt(stream);
    for (int i1 = 0; i1 < car.baseUpgrades.length; i1++) {
      // Current levels start at the factory levels.
      car.upgrades[i1] = car.baseUpgrades[i1];
    }
    car.dragArea = (car.dragCoefficient * car.frontalArea);
    car.wheelCircumference = (car.wheelDiameter * 3.1415927F);
    // Must run before getPeakPower below, since redline and the upgrade bonuses come from it.
    car.recalculate();
    // A peak power of 200000 gives 3800 * 1.1 = 4180; zero gives 3800.
    car.revRate = ((float)(3800.0D * Math.pow(1.1F, car.getPeakPower() / 200000.0F)));
    // A redline of 6999 gives about 4666.
    car.revDropRate = (car.redline / 1.5F);
    if (car.shiftDelay == 0)
    {
      // Class 0 defaults to 200 ms, class 1 to 250 ms, any other class to 150 ms.
      if (car.carClass == 0) {
        car.shiftDelay = 200;
      } else if (car.carClass == 1) {
        car.shiftDelay = 250;
      } else {
        car.shiftDelay = 150;
      }
    }
    return car;
  }
  
  private float getGripFactor()
  {
    // With baseGrip 1.2, a grip bonus of 0.5 and divisor 1, the result is 1.2 + 0.45 = 1.65.
    return (baseGrip + upgradeBonuses[4] * (1.0F / gripDivisor) * 0.9F) * 1.0F;
  }
  
  public final void recalculate()
  {
    // Starts from a fresh array so repeated calls never add the same effects twice.
    this.upgradeBonuses = new float[5];
    for (int i1 = 0; i1 < upgrades.length; i1++)
    {
      Effect[] arrayOfEffect = UpgradeTable.createEffects(i1, upgrades[i1]);
      if (arrayOfEffect != null)
      {
        for (Effect localEffect : arrayOfEffect) {
          upgradeBonuses[localEffect.type] += localEffect.value;
        }
      }
    }
    if (torqueCurve.length == 0) {
      // Logs the id, name and title that identify the record.
      Log.e("Drag Racing", "Error loading " + carTitle + " " + carName + " " + carId);
    }
    scaledTorqueCurve = new Point[torqueCurve.length];
    for (int i1 = 0; i1 < scaledTorqueCurve.length; i1++) {
      // Only the rpm axis is stretched by bonus 1: a curve ending at 7000 with a bonus of 0.1 ends
      // at 7700, and torque values stay the same.
      scaledTorqueCurve[i1] = new Point(Math.round(torqueCurve[i1].x * (upgradeBonuses[1] + 1.0F)), Math.round(torqueCurve[i1].y));
    }
    redline = (scaledTorqueCurve[(scaledTorqueCurve.length - 1)].x - 1);
    // Integer division: 7700 / 60 gives 128 before multiplying by the circumference.
    maxWheelSpeed = (scaledTorqueCurve[(scaledTorqueCurve.length - 1)].x / 60 * wheelCircumference);
    // Forces getPeakPower to recompute with the new bonuses.
    peakPower = -1.0F;
    // Drive share is 1.0 for type 0, 0.55 for type 1, and 0.7 for any other type.
    float driveShare = 0.7F;
    if (driveType == 0) {
      driveShare = 1.0F;
    } else if (driveType == 1) {
      driveShare = 0.55F;
    }
    maxWheelForce = driveShare * (getGripFactor() * 9.81F * getTotalWeight()) * wheelDiameter;
  }
  
  /**
   * Returns true only while nitro is still available; the flag is cleared here and never set back
   * to true inside this class, so each instance fires at most once.
   */
  public final boolean activateNitro(Renderer renderer)
  {
    boolean bool = false;
    if (nitroAvailable)
    {
      nitroAvailable = false;
      nitroElapsed = 0L;
      nitroActive = true;
      if (!previewMode)
      {
        Shape localShape = renderer.createLabel(nitroSprite, nitroTexture, nitroOffset.x, nitroOffset.y);
        localShape.setLayer(6);
        // Cars 31 and 43 draw the flame on layer 15 for the player and 10 for an AI car instead of
        // layer 6.
        if ((carId == 31) || (carId == 43)) {
          if (!aiControlled) {
            localShape.setLayer(15);
          } else {
            localShape.setLayer(10);
          }
        }
        localShape.setScale(scale);
        localShape.setGrid(1, 4);
        // Frames 0 to 3 at 50 ms each, with EffectSmall as the completion listener.
        localShape.playFrameRange(0, 3, 50, false);
        localShape.setCompleteListener(new EffectSmall(this));
      }
      bool = true;
    }
    return bool;
  }
  
  // little-endian 32-bit integer
  private static int readInt(DataInputStream stream)
    throws IOException
  {
    // The bytes 0x10 0x27 0x00 0x00 give 10000; a top byte of 0x80 or more yields a negative int.
    return (stream.readByte() & 0xFF) + ((stream.readByte() & 0xFF) << 8) + ((stream.readByte() & 0xFF) << 16) + ((stream.readByte() & 0xFF) << 24);
  }
  
  // little-endian 32-bit float
  private static float readFloat2(DataInputStream stream)
    throws IOException
  {
    byte[] arrayOfByte = new byte[4];
    byte[] arrayOfByte2 = new byte[4];
    stream.read(arrayOfByte);
    for (int i1 = 0; i1 < 4; i1++) {
      // Reverses the byte order so the big-endian readFloat of DataInputStream decodes the value.
      arrayOfByte2[i1] = arrayOfByte[(3 - i1)];
    }
    return new DataInputStream(new ByteArrayInputStream(arrayOfByte2)).readFloat();
  }
  
  /**
   * Deep-copies arrays and points from the catalog data but starts upgrades again at the factory
   * levels and resets all race state; the copy has no sprites until loadGraphics runs on it.
   */
  public final Car copy()
  {
    Car localCar = new Car();
    localCar.carId = carId;
    localCar.carName = carName;
    localCar.carTitle = carTitle;
    localCar.price = price;
    localCar.tierImage = tierImage;
    localCar.carClass = carClass;
    localCar.driveType = driveType;
    localCar.weight = weight;
    localCar.finalDrive = finalDrive;
    localCar.gearRatios = new float[gearRatios.length];
    for (int i1 = 0; i1 < gearRatios.length; i1++) {
      localCar.gearRatios[i1] = gearRatios[i1];
    }
    localCar.torqueCurve = new Point[torqueCurve.length];
    for (int i1 = 0; i1 < torqueCurve.length; i1++) {
      localCar.torqueCurve[i1] = new Point(torqueCurve[i1].x, torqueCurve[i1].y);
    }
    localCar.efficiency = efficiency;
    localCar.baseGrip = baseGrip;
    localCar.wheelDiameter = wheelDiameter;
    localCar.dragCoefficient = dragCoefficient;
    localCar.frontalArea = frontalArea;
    localCar.wheelFrontPos = new Point(wheelFrontPos.x, wheelFrontPos.y);
    localCar.wheelRearPos = new Point(wheelRearPos.x, wheelRearPos.y);
    localCar.diskFrontPos = new Point(diskFrontPos.x, diskFrontPos.y);
    localCar.diskRearPos = new Point(diskRearPos.x, diskRearPos.y);
    localCar.bodyScaleX = bodyScaleX;
    localCar.bodyScaleZ = bodyScaleZ;
    localCar.bodyScaleY = bodyScaleY;
    localCar.diskScaleX = diskScaleX;
    localCar.diskScaleZ = diskScaleZ;
    localCar.diskScaleY = diskScaleY;
    for (int i1 = 0; i1 < baseUpgrades.length; i1++) {
      localCar.baseUpgrades[i1] = baseUpgrades[i1];
    }
    localCar.specPower = specPower;
    localCar.specTorque = specTorque;
    localCar.specWeight = specWeight;
    localCar.specTopSpeed = specTopSpeed;
    localCar.engineTier = engineTier;
    localCar.specDisplacement = specDisplacement;
    localCar.idleSoundId = idleSoundId;
    localCar.middleSoundId = middleSoundId;
    localCar.maxSoundId = maxSoundId;
    localCar.startSoundId = startSoundId;
    localCar.bovSoundId = bovSoundId;
    localCar.turboSoundId = turboSoundId;
    localCar.exhaustType = exhaustType;
    localCar.gearSoundType = gearSoundType;
    localCar.brand = brand;
    localCar.brandSubtitle = brandSubtitle;
    localCar.brandSuffix = brandSuffix;
    localCar.nitroOffset = new Point(nitroOffset.x, nitroOffset.y);
    localCar.nitroScaleX = nitroScaleX;
    localCar.nitroScaleZ = nitroScaleZ;
    localCar.nitroScaleY = nitroScaleY;
    localCar.wheelTexture = wheelTexture;
    localCar.wheelTexture2 = wheelTexture2;
    localCar.frontWheelScale = frontWheelScale;
    localCar.rearWheelScale = rearWheelScale;
    localCar.shiftDelay = shiftDelay;
    for (int i1 = 0; i1 < baseUpgrades.length; i1++) {
      localCar.upgrades[i1] = baseUpgrades[i1];
    }
    localCar.dragArea = (dragCoefficient * frontalArea);
    localCar.wheelCircumference = (wheelDiameter * 3.1415927F);
    localCar.recalculate();
    // Rev rates are copied from the source rather than recomputed from the copy's peak power.
    localCar.revRate = revRate;
    localCar.revDropRate = revDropRate;
    localCar.shiftDelay = shiftDelay;
    return localCar;
  }
  
  // big-endian length prefix followed by UTF-16 text with swapped byte pairs
  private static String readString(DataInputStream stream)
    throws IOException
  {
    // The prefix counts bytes, so 0x00 0x06 gives three characters; the swap loop reads index i1 +
    // 1, so the length must be even.
    byte[] arrayOfByte = new byte[(stream.readByte() << 8) + (stream.readByte() & 0xFF)];
    stream.read(arrayOfByte);
    for (int i1 = 0; i1 < arrayOfByte.length; i1 += 2)
    {
      byte tmp = arrayOfByte[(i1 + 1)];
      arrayOfByte[(i1 + 1)] = arrayOfByte[i1];
      arrayOfByte[i1] = tmp;
    }
    // "unicode" is a Java alias of UTF-16, which decodes big-endian when no byte-order mark is
    // present.
    return new String(arrayOfByte, "unicode");
  }
  
  /**
   * Marks the car as AI-driven and preview-only so nitro draws nothing, then sets rpm to the best
   * launch rpm.
   */
  public final void enableDemo()
  {
    aiControlled = true;
    previewMode = true;
    applyTargetSpeed();
  }
  
  /**
   * A large view uses scale 1.0, base y 175 and layers 11 to 14; a small view uses 0.8, 85 and
   * layers 6 to 9.
   */
  public final void loadGraphics(Renderer renderer, boolean large, boolean aiControlled)
  {
    this.aiControlled = aiControlled;
    if (!large) {
      scale = 0.8F;
    } else {
      scale = 1.0F;
    }
    if (large) {
      yPosition = 175;
    } else {
      yPosition = 85;
    }
    int wheelY = wheelFrontPos.y;
    int bottom;
    try
    {
      // Uses the last character of wheelTexture as a digit: "Wheel1" with wheelY 100 gives 1 + 53
      // + 100 = 154; both max arguments are the same value.
      bottom = Math.max(Integer.parseInt("" + wheelTexture.charAt(wheelTexture.length() - 1)) + 53, Integer.parseInt("" + wheelTexture.charAt(wheelTexture.length() - 1)) + 53) + wheelY;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // Any texture name not ending in a digit falls back to 55 below the wheel.
      bottom = wheelY + 55;
    }
    float baseY = yPosition;
    // With bottom 154 in the large view, yPosition becomes (114 - 154) * 1 + 175 = 135; names
    // built from it keep cars drawn at different heights apart.
    yPosition = ((int)((-bottom + 114) * scale + baseY));
    bodySprite = (carName + yPosition);
    diskFrontSprite = (carName + "_Disk1" + yPosition);
    diskRearSprite = (carName + "_Disk2" + yPosition);
    shadowSprite = (carName + "shadow" + yPosition);
    wheelFrontSprite = (carName + "_Wheel" + yPosition);
    wheelRearSprite = (carName + "_Wheel2" + yPosition);
    detailsSprite = (carName + "_Details" + yPosition);
    nitroSprite = ("nitro" + yPosition);
    bodyTexture = (carName + yPosition);
    renderer.createTextureAdvanced(bodyTexture, "graphics/cars/" + carName + ".png", Bitmap.Config.ARGB_8888, bodyScaleX, bodyScaleZ, bodyScaleY);
    // A comparison with NaN is always unequal, so this test is true and the disk textures are
    // always created.
    if (diskScaleX != Float.NaN)
    {
      diskTexture = renderer.createTextureAdvanced(carName + "_Disk", "graphics/cars/" + carName + "_Disk.png", Bitmap.Config.ARGB_8888, diskScaleX, diskScaleZ, diskScaleY);
      diskTexture.recycle();
      diskBlurTexture = renderer.createTextureAdvanced(carName + "_Disk_b", "graphics/cars/" + carName + "_Disk_b.png", Bitmap.Config.ARGB_8888, diskScaleX, diskScaleZ, diskScaleY);
      diskBlurTexture.recycle();
    }
    Shape body = renderer.createSprite(bodySprite, carName + yPosition, (float)xPosition, (float)yPosition);
    body.setScale(scale);
    if (large) {
      body.setLayer(13);
    } else {
      body.setLayer(8);
    }
    // The wheel texture is shared under carName + "_Wheel" and created only on the first load.
    if (renderer.findTexture(carName + "_Wheel") == null) {
      renderer.createTextureConfig(carName + "_Wheel", "graphics/cars/" + wheelTexture + ".png", Bitmap.Config.ARGB_8888);
    }
    // Starting positions only; the updateSprites call below moves every part to its real place.
    Shape wheelFront = renderer.createSprite(wheelFrontSprite, carName + "_Wheel", (float)(xPosition + 60), (float)(yPosition + 200));
    wheelFront.setScale(scale * frontWheelScale);
    if (large) {
      wheelFront.setLayer(12);
    } else {
      wheelFront.setLayer(7);
    }
    Shape wheelRear = renderer.createSprite(wheelRearSprite, carName + "_Wheel", (float)(xPosition + 60), (float)(yPosition + 200));
    wheelRear.setScale(scale * rearWheelScale);
    if (large) {
      wheelRear.setLayer(12);
    } else {
      wheelRear.setLayer(7);
    }
    if (renderer.findTexture(carName + "_Details") == null) {
      renderer.createTextureConfig(carName + "_Details", "graphics/cars/" + carName + "_Detail.png", Bitmap.Config.ARGB_8888);
    }
    Shape details = renderer.createSprite(detailsSprite, carName + "_Details", (float)(xPosition + 60), (float)(yPosition + 200));
    details.setScale(scale);
    if (large) {
      details.setLayer(14);
    } else {
      details.setLayer(9);
    }
    Shape diskFront = renderer.createSprite(diskFrontSprite, carName + "_Disk", (float)(xPosition + 60), (float)(yPosition + 200));
    diskFront.setScale(scale);
    if (large) {
      diskFront.setLayer(13);
    } else {
      diskFront.setLayer(8);
    }
    Shape diskRear = renderer.createSprite(diskRearSprite, carName + "_Disk", (float)(xPosition + 60), (float)(yPosition + 200));
    diskRear.setScale(scale);
    if (large) {
      diskRear.setLayer(13);
    } else {
      diskRear.setLayer(8);
    }
    // Uses the shared "shadow" texture.
    Shape shadow = renderer.createSprite(shadowSprite, "shadow", (float)(xPosition + 60), (float)(yPosition + 200));
    shadow.setAnchor(2);
    if (large) {
      shadow.setLayer(11);
    } else {
      shadow.setLayer(6);
    }
    // AI cars start at the first curve rpm, the player at getOptimalRpm.
    if (this.aiControlled) {
      setRpm((float)scaledTorqueCurve[0].x);
    } else {
      applyTargetSpeed();
    }
    updateSprites(renderer, distance, 0.0F);
    smokePrefix = (carName + yPosition + "Smoke");
    smokeWheelSprite = (driveType == 1 ? wheelRearSprite : wheelFrontSprite);
    // Smoke sprites exist only if the setting is on now, so updateSmoke relies on the same setting
    // as this load.
    if (PreferenceStore.isSmokeEnabled()) {
      for (int i1 = 0; i1 < 5; i1++)
      {
        Shape smoke = renderer.createSprite(smokePrefix + smokeIndex, "smoke", 0.0F, 0.0F);
        smokeSprites[i1] = (smokePrefix + smokeIndex);
        if (this.aiControlled) {
          smoke.setLayer(9);
        } else {
          smoke.setLayer(14);
        }
        smoke.setGrid(1, 8);
        smoke.setVisible(false);
        // Starts at a random frame from 0 to 6, 30 ms per frame.
        smoke.playFrameRange((int)(Math.random() * 7.0D), 7, 30, false);
        smoke.setCompleteListener(new EffectLarge(this));
        smokeIndex += 1;
      }
    }
    // fill in missing gear ratios
    for (int i1 = 0; i1 < gearRatios.length; i1++) {
      if (gearRatios[i1] == 0.0F) {
        // A zero ratio at index 2 becomes 5.0 - 1.0 = 4.0.
        gearRatios[i1] = 5.0F - i1 / 2.0F;
      }
    }
    // A zero final drive would make the rpm and acceleration math divide by zero, so it becomes 1.
    if (finalDrive == 0.0F) {
      finalDrive = 1.0F;
    }
  }
  
  /**
   * Samples getEngineForce every 100 rpm from 1500 to redline and caches the maximum until
   * recalculate resets it.
   */
  public final float getPeakPower()
  {
    if (!(peakPower > 0.0F))
    {
      // Clears nitro so the boost term is left out of the sampled forces.
      nitroActive = false;
      peakPower = 0.0F;
      for (int i1 = 1500; i1 <= redline; i1 += 100) {
        if (getEngineForce(i1) > peakPower) {
          peakPower = getEngineForce(i1);
        }
      }
      // If sampled while shifting or in the limiter window, every force is 0, and since 0 is not
      // above zero the next call samples again.
      return peakPower;
    }
    return peakPower;
  }
  
  /**
   * Not cached; uses computeEngineForce without drive loss or throttle, and divides out
   * efficiency.
   */
  public final float getPeakTorque()
  {
    float localObject = 0.0F;
    for (int i1 = 1500; i1 <= redline; i1 += 100) {
      if (computeEngineForce(i1, getTorqueAt((float)i1)) > localObject) {
        localObject = computeEngineForce(i1, getTorqueAt((float)i1));
      }
    }
    return localObject / efficiency;
  }
  
  private float computeEngineForce(float rpm, float torque)
  {
    // Torque times rpm * 6.28 / 60 gives torque times angular speed: 300 at 6000 rpm gives 188400,
    // times an efficiency of 0.8 gives 150720 with no power bonus or nitro.
    return ((nitroActive ? getNitroBoost() : 0.0F) * 1000.0F + torque * rpm / 60000.0F * 1000.0F * 6.28F * (1.0F + upgradeBonuses[0])) * efficiency;
  }
  
  public final float getTotalWeight()
  {
    // A weight of 1500 with a bonus of -0.1 gives 1350 + 75 = 1425.
    return weight * (1.0F + upgradeBonuses[3]) + 75.0F;
  }
  
  public final float getNitroBoost()
  {
    // At the default 3000 ms this equals bonus 2; halving the duration doubles it.
    return upgradeBonuses[2] * 3000.0F / nitroDuration;
  }
  
  private float computeRpm(float rpm, float engineForce)
  {
    // 9.55414 is 60 / 6.28, so this undoes computeEngineForce: passing its result back returns
    // torque times (1 + power bonus) plus any nitro term.
    return 9.55414F / efficiency * engineForce / rpm;
  }
  
  /**
   * Free revving that is not tied to wheel speed; the limiter check uses elapsedTime from before
   * this frame.
   */
  public final void updateAccelerating(long starttime)
  {
    elapsedTime += starttime;
    revLoad = (getEngineForce(rpm) / getPeakPower());
    if (limiterUntil >= elapsedTime - starttime)
    {
      // Inside the limiter window rpm falls at half of revRate per second.
      setRpm(rpm - 0.5F * revRate * starttime / 1000.0F);
    }
    else
    {
      revBoost += revRate * starttime / 300.0F;
      if (revBoost > revRate / 2.0F) {
        revBoost = (revRate / 2.0F);
      }
      // With revRate 4000, revLoad 1, revBoost at its cap of 2000 and 30 ms, rpm rises by about
      // (6353 + 2000) * 2 * 0.03 = 501.
      setRpm(rpm + (revRate * (1.0F + revLoad * 1.7F) / 1.7F + revBoost) * 2.0F * starttime / 1000.0F);
    }
  }
  
  public final void updateBraking(long starttime)
  {
    float minRpm = 1500.0F;
    elapsedTime += starttime;
    // revBoost drains toward -revDropRate / 2 so the drop speeds up over time.
    revBoost -= revDropRate * starttime / 500.0F;
    if (revBoost < -revDropRate / 2.0F) {
      revBoost = (-revDropRate / 2.0F);
    }
    float f1 = rpm - 0.75F * (revDropRate - revBoost) * starttime / 1000.0F;
    // With revDropRate 4666, revBoost at -2333 and 30 ms, rpm falls by about 157, but never below
    // 1500.
    setRpm(!(f1 < 1500.0F) ? f1 : minRpm);
  }
  
  private void applyTargetSpeed()
  {
    setRpm((float)getOptimalRpm());
  }
  
  /**
   * Scores each curve point by its acceleration in the current gear and returns the rpm of the
   * best one; ties keep the lowest rpm, and 0 comes back if no score is positive.
   */
  public final int getOptimalRpm()
  {
    float f2 = 0.0F;
    int i1 = 0;
    for (int i2 = 0; i2 < scaledTorqueCurve.length; i2++)
    {
      float f3 = computeEngineForce((float)scaledTorqueCurve[i2].x, (float)scaledTorqueCurve[i2].y);
      float f1 = finalDrive * gearRatios[gear] * computeRpm((float)scaledTorqueCurve[i2].x, f3) * 2.0F;
      float f4 = computeAcceleration(scaledTorqueCurve[i2].x, f3, 0);
      // limit by available grip
      if (f1 / maxWheelForce < 1.0F) {
        // Scales the score down by the wheel-torque-to-grip ratio only when that ratio is below 1;
        // at or above 1 the score is left as is.
        f4 *= f1 / maxWheelForce;
      }
      if (f2 < f4)
      {
        i1 = scaledTorqueCurve[i2].x;
        f2 = f4;
      }
    }
    return i1;
  }
  
  public final int getShiftRating()
  {
    int i1 = getOptimalRpm();
    int i2 = 1000 - (int)Math.abs(rpm - i1);
    // With optimal 5000, rpm 5250 gives 750 and rating 2, 5600 gives 400 and rating 1, 6200 gives
    // -200 and -1 (too high), and 3800 gives -200 and 0.
    return i2 < 0 ? i1 < rpm ? -1 : 0 : i2 > 700 ? 2 : 1;
  }
  
  /**
   * Returns 0 while shifting or inside the limiter window; otherwise interpolates along
   * scaledTorqueCurve.
   */
  private float getTorqueAt(float rpm)
  {
    float localObject = 0.0F;
    if ((!shifting) && (elapsedTime >= limiterUntil))
    {
      int i1 = 0;
      while (i1 < scaledTorqueCurve.length)
      {
        // Stops at the first point above rpm, or at the last point, so rpm past the end
        // extrapolates along the last segment.
        if ((!(scaledTorqueCurve[i1].x > rpm)) && (i1 != scaledTorqueCurve.length - 1))
        {
          i1++;
          continue;
        }
        if (i1 == 0) {
          return scaledTorqueCurve[0].y;
        }
        // linear interpolation between curve points
        float f1 = scaledTorqueCurve[i1].y - scaledTorqueCurve[(i1 - 1)].y;
        int i2 = scaledTorqueCurve[i1].x - scaledTorqueCurve[(i1 - 1)].x;
        float f2 = rpm - scaledTorqueCurve[(i1 - 1)].x;
        // For points (3000,200) and (5000,300), 4000 rpm gives 250 and 6000 rpm gives 350.
        return scaledTorqueCurve[(i1 - 1)].y + f1 * f2 / i2;
      }
      // Reached only when the curve is empty.
      return 0.0F;
    }
    return localObject;
  }
  
  private float getEngineForce(float rpm)
  {
    float force = computeEngineForce(rpm, getTorqueAt(rpm));
    // Drive loss is 18% for type 0 and 15% otherwise: 150720 becomes 128112 at full throttle.
    return (1.0F - (driveType == 0 ? 0.18F : 0.15F)) * force * Math.min(throttle, 1.0F);
  }
  
  /**
   * Off-throttle step: applies brakingForce as deceleration, downshifts when rpm is too low, and
   * derives rpm from road speed.
   */
  public final void updateSpeed(Renderer renderer, float elapsedMillis, int brakingForce)
  {
    elapsedTime = ((long)(elapsedTime + elapsedMillis));
    float prevWheelSpeed = wheelSpeed;
    float f2 = -brakingForce / getTotalWeight();
    wheelSpeed += f2 * elapsedMillis / 1000.0F;
    acceleration = f2;
    if (wheelSpeed < 0.0F) {
      wheelSpeed = 0.0F;
    }
    // Downshifts below 1500 rpm, or below a third of redline when the lower gear would stay under
    // 3/4 of redline: redline 7000, 2000 rpm, ratios 1.0 and 1.5 give 3000 < 5250; only one gear
    // per call.
    if ((gear > 0) && ((rpm < 1500.0F) || ((rpm < redline * 1.0F / 3.0F) && (rpm / gearRatios[gear] * gearRatios[(gear - 1)] < redline * 3.0F / 4.0F)))) {
      shiftDown();
    }
    // Distance uses the velocity from before this frame.
    distance += velocity * elapsedMillis / 1000.0F;
    float prevVelocity = velocity;
    velocity = (wheelSpeed - prevWheelSpeed + prevVelocity);
    if (velocity < 0.4F) {
      velocity = 0.0F;
    }
    // Wheel revolutions per minute from road speed, times the overall gearing.
    setRpm(velocity / wheelDiameter / 3.1415927F * 60.0F * finalDrive * gearRatios[gear]);
    if (nitroActive)
    {
      nitroElapsed = ((long)(nitroElapsed + elapsedMillis));
      if (nitroElapsed >= nitroDuration)
      {
        nitroActive = false;
        if (!previewMode) {
          renderer.unloadTexture("nitro" + yPosition);
        }
      }
    }
  }
  
  /**
   * Returns the body texture width times scale, or 0 when the body sprite is gone.
   */
  public final float getBestSpeed(Renderer renderer)
  {
    return renderer.getSprite(carName + yPosition) == null ? 0.0F : renderer.getSprite(carName + yPosition).getTexture().getTextureWidth() * scale;
  }
  
  public final void updateDistance(float elapsedMillis)
  {
    distance += velocity * elapsedMillis / 1000.0F;
  }
  
  /**
   * Main race step; the order matters, since distance and shift state must update before forces,
   * and velocity before the stats, nitro timer and pitch.
   */
  public final void updateDrive(Renderer renderer, float elapsedMillis, int finishDistance)
  {
    raceTime += elapsedMillis;
    elapsedTime = ((long)(elapsedTime + elapsedMillis));
    float prevDistance = distance;
    distance += velocity * elapsedMillis / 1000.0F;
    if (distance > finishDistance)
    {
      // interpolate the exact finish time
      raceTime -= elapsedMillis;
      float prevRaceTime = raceTime;
      raceTime = ((finishDistance - prevDistance) / (distance - prevDistance) * elapsedMillis + prevRaceTime);
    }
    // Records only the first time distance reaches 400.
    if ((quarterMileTime == 0.0F) && (distance >= 400.0F)) {
      quarterMileTime = raceTime;
    }
    if (shifting)
    {
      // Each shift runs for shiftDelay ms here before shiftUp completes it.
      if (shiftTimer >= shiftDelay) {
        shiftUp();
      } else {
        shiftTimer = ((int)(shiftTimer + elapsedMillis));
      }
    }
    // Air drag grows with the cube of velocity; getAirDrag is taken off the weight in the rolling
    // term.
    float airResistance = 0.6F * dragArea * (velocity * velocity * velocity);
    float rollingResistance = 0.014F * (getTotalWeight() - getAirDrag()) * 9.81F * wheelSpeed;
    float f2 = computeAcceleration(rpm, getEngineForce(rpm) - airResistance - rollingResistance, gear);
    float f1 = getSlipAmount();
    // Normal driving once the limiter window has passed and rpm is at or below redline, or at any
    // time while getSpeedKmh is 5 or below.
    if (((elapsedTime >= limiterUntil) && (!(rpm > redline))) || (!(getSpeedKmh() > 5.0F)))
    {
      // Gain is reduced by the slip amount.
      wheelSpeed += f2 * elapsedMillis / 1000.0F * (1.0F - f1);
      float f3 = wheelSpeed * gearRatios[gear] * finalDrive * 60.0F / wheelCircumference;
      // When the wheels imply a lower rpm, rpm falls toward it at a rate clamped from 3000 to 5000
      // per second and scaled by slip and gear: a gap of 2000 over 20 ms in second gear with no
      // slip drops 3000 * 0.02 * 1.5 = 90.
      if (f3 < rpm) {
        if (slipping) {
          f3 = rpm - Math.min(Math.max(rpm - f3, 3000.0F), 5000.0F) * elapsedMillis / 1000.0F * (float)Math.pow(1.0F + f1, 1.5D) / 4.0F;
        } else if ((!(rpm >= redline)) && (gear <= 0)) {
          f3 = rpm - Math.min(Math.max(rpm - f3, 3000.0F), 5000.0F) * elapsedMillis / 1000.0F * (float)Math.pow(1.0F - f1, 3.0D) / 4.0F;
        } else {
          f3 = rpm - Math.min(Math.max(rpm - f3, 3000.0F), 5000.0F) * elapsedMillis / 1000.0F * (float)Math.pow(1.0F - f1, 3.0D) * 1.5F;
        }
      }
      // During a shift rpm falls at 1.5 times revDropRate per second instead.
      setRpm(shifting ? rpm - 1.5F * revDropRate * elapsedMillis / 1000.0F : f3);
    }
    else
    {
      limiterActive = false;
      // Over the limit, the car decelerates by a tenth of peak power over weight and rpm follows
      // the wheels.
      f2 = -getPeakPower() / 10.0F / getTotalWeight();
      wheelSpeed += f2 * elapsedMillis / 1000.0F;
      if (wheelSpeed < 0.0F) {
        wheelSpeed = 0.0F;
      }
      setRpm(wheelSpeed * gearRatios[gear] * finalDrive * 60.0F / wheelCircumference);
    }
    // Wheel speed at which the current gear reaches the last curve rpm.
    float shiftSpeed = maxWheelSpeed / gearRatios[gear] / finalDrive;
    if ((aiControlled) && (!manualShift))
    {
      // Shifts at once at shiftSpeed or within 10 of redline; otherwise upshifts when the next
      // gear, scaled by traction if slip exceeds 0.02, would accelerate at least as hard.
      if ((!(wheelSpeed >= shiftSpeed)) && (!(rpm >= redline - 10.0F)))
      {
        if (gear < gearRatios.length - 1)
        {
          float f4 = gearRatios[gear];
          float f5 = gearRatios[(gear + 1)] * rpm / f4;
          float f7 = computeAcceleration(f5, getEngineForce(f5) - airResistance - rollingResistance, gear + 1);
          if (f1 > 0.02F)
          {
            float f6 = finalDrive * gearRatios[(gear + 1)];
            float f8 = computeRpm(f5, getEngineForce(rpm)) * f6 / wheelDiameter * 2.0F;
            if (getTractionForce() / f8 * f7 >= f2 * (1.0F - f1)) {
              shiftUp();
            }
          }
          else if (f7 >= f2)
          {
            shiftUp();
          }
        }
      }
      else
      {
        shiftUp();
      }
      // The AI fires nitro only when the boost is at least 0.85 and the slip ratio still exceeds
      // 0.85 after adding it: boost 1.0 on engine force 100000 divides 0.9 by 1.01, giving 0.891.
      if ((getNitroBoost() * Math.min(throttle, 1.0F) >= 0.85F) && (nitroAvailable) && (!shifting))
      {
        float f9 = getSlipRatio();
        float f10 = getEngineForce(rpm) / 1000.0F;
        if (f9 / ((getNitroBoost() + f10) / f10) > 0.85F) {
          activateNitro(renderer);
        }
      }
      // With autoNitro set, nitro fires from second gear on; later calls do nothing once it has
      // been used.
      if ((autoNitro) && (gear > 0)) {
        activateNitro(renderer);
      }
    }
    float grip = 1.0F - f1;
    // Sets velocity equal to wheelSpeed.
    velocity += wheelSpeed - velocity;
    slipping = false;
    // Slipping means a slip amount above 0.05; throttle returns to 1 only without slip and outside
    // a shift.
    if (grip < 0.95F) {
      slipping = true;
    } else if ((throttle < 1.0F) && (!shifting)) {
      throttle = 1.0F;
    }
    if (velocity > topVelocity) {
      topVelocity = velocity;
    }
    // 26.666666 * 2.25 is 60 and 44.444443 * 2.25 is 100 on the getSpeedKmh scale.
    if ((Float.isNaN(time60)) && (velocity > 26.666666F)) {
      time60 = raceTime;
    }
    if ((Float.isNaN(time100)) && (velocity > 44.444443F)) {
      time100 = raceTime;
    }
    if (nitroActive)
    {
      nitroElapsed = ((long)(nitroElapsed + elapsedMillis));
      if (nitroElapsed >= nitroDuration)
      {
        nitroActive = false;
        if (!previewMode) {
          renderer.unloadTexture("nitro" + yPosition);
        }
      }
    }
    // Per-second change in velocity; elapsedMillis must be above zero.
    acceleration = ((velocity - lastVelocity) / elapsedMillis * 1000.0F);
    lastVelocity = velocity;
    // body pitch and weight transfer
    float f5 = getTotalWeight() * acceleration * 0.4F;
    // Inertial force reduced by slip, compared with a weight-based threshold that is divided by
    // 1.3 at low pitch.
    float f6 = (1.0F - getSlipAmount()) * f5;
    float f7 = (getTotalWeight() + getAirDrag()) * 9.81F * 2.25F;
    if ((pitch < 3.0F) && (f6 < f7)) {
      f7 /= 1.3F;
    }
    float f8 = f6 - f7;
    float prevPitchForce = pitchForce;
    // Pitch force may rise by at most 20000 per second but may fall without limit.
    pitchForce = (Math.min(20000.0F * elapsedMillis / 1000.0F, f8 - pitchForce) + prevPitchForce);
    float f9 = Math.min(f6 / f7 / 1.5F, 0.5F) + 0.5F;
    float prevWeightTransfer = weightTransfer;
    // Eases toward the target with a 300 ms time constant, then is clamped to 0..1.
    weightTransfer = ((f9 - weightTransfer) * elapsedMillis / 300.0F + prevWeightTransfer);
    if (weightTransfer > 1.0F) {
      weightTransfer = 1.0F;
    }
    if (weightTransfer < 0.0F) {
      weightTransfer = 0.0F;
    }
    pitchDown = (pitchForce < -f7 / 3.0F * 2.0F);
    pitchUp = false;
    float f10 = pitch + pitchForce * elapsedMillis / 1000.0F / 20.0F;
    float f11 = 10.0F;
    float f12 = 15.0F;
    // With 20 ms, pitch may normally change by +2 or -1.33; at low pitch under full throttle only
    // by +0.5 or -0.33.
    if ((pitch < 3.0F) && (throttle > 0.9F))
    {
      f11 = 40.0F;
      f12 = 60.0F;
    }
    float f13 = f10 - pitch;
    if (f13 > elapsedMillis / f11) {
      f13 = elapsedMillis / f11;
    }
    pitch = ((f13 < -elapsedMillis / f12 ? -elapsedMillis / f12 : f13) + pitch);
    pitch = Math.min(pitch, 45.0F);
    pitch = Math.max(pitch, 0.0F);
  }
  
  private float getAirDrag()
  {
    // At velocity 30 this is 0.096 * 900 / 9.81, about 8.8.
    return 0.096F * (velocity * velocity) / 9.81F;
  }
  
  private float getSlipAmount()
  {
    // Zero when traction covers the demand, rising toward 1 as demand outgrows traction.
    return Math.max(0.0F, 1.0F - getSlipRatio());
  }
  
  public final float getSlipRatio()
  {
    // A ratio of traction to wheel torque demand; zero or negative engine force counts as 1.
    float force = getEngineForce(rpm);
    float f2;
    if (force <= 0.0F)
    {
      f2 = 1.0F;
    }
    else
    {
      float f1 = finalDrive * gearRatios[gear];
      float f3 = computeRpm(rpm, force) * f1 * 2.0F;
      f2 = getTractionForce() / f3;
    }
    return f2;
  }
  
  /**
   * For each gear but the last, scans down from redline in steps of 10, comparing this gear with
   * the next at matching rpm. Index 3 and 0 hold the top and bottom of the first run where 1.1
   * times the next gear wins, and 2 and 1 the same at 1.05. Resistances use the current
   * wheelSpeed, and it must be called outside a shift, where every force is zero and every rpm
   * would match.
   */
  public final void computeGearRanges()
  {
    gearRanges = new int[gearRatios.length][4];
    float f3 = 0.0F;
    float f1 = 0.6F * dragArea * (wheelSpeed * wheelSpeed * wheelSpeed) / 0.8F;
    float f2 = 0.014F * getTotalWeight() * 9.81F * wheelSpeed;
    for (int i1 = (int)redline; i1 > 0; i1 -= 10) {
      f3 = Math.max(f3, getTorqueAt((float)i1));
    }
    for (int i1 = 0; i1 < gearRatios.length - 1; i1++)
    {
      int i2 = (int)redline;
      boolean bool1 = false;
      boolean bool2 = false;
      for (; i2 > 0; i2 -= 10)
      {
        float f4 = computeAcceleration(i2, getEngineForce(i2) - f1 - f2, i1);
        int i3 = (int)(i2 / gearRatios[i1] * gearRatios[(i1 + 1)]);
        float f5 = computeAcceleration(i3, getEngineForce(i3) - f1 - f2, i1 + 1);
        if ((!bool1) && (1.1F * f5 >= f4))
        {
          if (gearRanges[i1][3] == 0) {
            gearRanges[i1][3] = i2;
          }
          gearRanges[i1][0] = i2;
        }
        else if (gearRanges[i1][3] != 0)
        {
          // Ends the run so each range stays contiguous from the top.
          bool1 = true;
        }
        if ((!bool2) && (f5 * 1.05F >= f4))
        {
          if (gearRanges[i1][2] == 0) {
            gearRanges[i1][2] = i2;
          }
          gearRanges[i1][1] = i2;
        }
        else if (gearRanges[i1][2] != 0)
        {
          bool2 = true;
        }
      }
      if (gearRanges[i1][3] == 0)
      {
        gearRanges[i1][3] = ((int)redline);
        gearRanges[i1][2] = ((int)redline);
        gearRanges[i1][1] = ((int)redline - 100);
        gearRanges[i1][0] = ((int)redline - 300);
      }
    }
  }
  
  /**
   * Returns 0 in top gear or when far from the shift point, 1 when 3 to 9 steps away, and 2 when
   * closer or at it. Once the 450 ms hold set in the far states runs out, it returns -1.
   */
  public final int getShiftState(long elapsedMillis)
  {
    int i1;
    if (gear == gearRatios.length - 1)
    {
      i1 = 0;
    }
    else
    {
      float f2 = getEngineForce(rpm);
      float f3 = 0.6F * dragArea * (wheelSpeed * wheelSpeed * wheelSpeed) / 0.8F;
      float f4 = 0.014F * getTotalWeight() * 9.81F;
      float f5 = wheelSpeed * f4;
      float f6 = computeAcceleration(rpm, f2 - f3 - f5, gear);
      float currentRatio = gearRatios[gear];
      float f7 = gearRatios[(gear + 1)];
      float f8 = rpm * f7 / currentRatio;
      float f9 = computeAcceleration(f8, getEngineForce(f8) - f3 - f5, gear + 1);
      int lastRpm = scaledTorqueCurve[(scaledTorqueCurve.length - 1)].x;
      // With a last curve rpm of 7000, a step is 70 rpm and the margin is 23 rpm.
      int i2 = lastRpm / 100;
      int i3 = i2 / 3;
      if (i3 + rpm >= lastRpm)
      {
        if (shiftHoldTime > 0L)
        {
          shiftHoldTime -= elapsedMillis;
          i1 = 2;
        }
        else
        {
          i1 = -1;
        }
      }
      else
      {
        float f10 = rpm;
        if (f9 >= f6)
        {
          if (shiftHoldTime > 0L)
          {
            shiftHoldTime -= elapsedMillis;
            i1 = 2;
          }
          else
          {
            i1 = -1;
          }
        }
        else
        {
          // Steps rpm up until the next gear would accelerate at least as hard or the curve ends.
          while ((f9 < f6) && (f10 < lastRpm))
          {
            f10 += (float)i2;
            float f11 = f10 * f7 / currentRatio;
            f9 = computeAcceleration(f11, getEngineForce(f11) - f3 - f5, gear + 1);
          }
          float f12 = Math.abs((f10 > lastRpm - i3 ? lastRpm - i3 : f10) - rpm) / i2;
          if (f12 < 3.0F)
          {
            // Clearing the hold means the next call at the shift point returns -1.
            shiftHoldTime = 0L;
            i1 = 2;
          }
          else
          {
            shiftHoldTime = 450L;
            i1 = f12 < 10.0F ? 1 : 0;
          }
        }
      }
    }
    return i1;
  }
  
  public final boolean isNitroRunning()
  {
    return nitroActive;
  }
  
  public final boolean isSlipping()
  {
    return slipping;
  }
  
  public final void releaseSprites(Renderer r)
  {
    r.unloadTexture(bodySprite);
    r.unloadTexture(wheelFrontSprite);
    r.unloadTexture(wheelRearSprite);
    r.unloadTexture(detailsSprite);
    r.unloadTexture(nitroSprite);
    r.unloadTexture(diskFrontSprite);
    r.unloadTexture(diskRearSprite);
    r.unloadTexture(shadowSprite);
  }
  
  /**
   * Places every part of the car at xOffset, spins the disks, tilts the body with acceleration and
   * sizes the shadow; if the body is hidden, it only removes the nitro flame.
   */
  public final void updateSprites(Renderer renderer, float xOffset, float elapsed)
  {
    if (!renderer.getSprite(bodySprite).isVisible())
    {
      renderer.unloadTexture(nitroSprite);
      return;
    }
    this.xOffset = xOffset;
    if (nitroActive)
    {
      int i1 = Math.round(this.xOffset + nitroOffset.x * scale);
      int i2 = Math.round(yPosition + nitroOffset.y * scale);
      renderer.getSprite(nitroSprite).setScale(scale);
      renderer.getSprite(nitroSprite).setPosition(i1, i2);
      renderer.getSprite(nitroSprite).setAlpha(0.7F);
      renderer.getSprite(nitroSprite).setVisible(true);
    }
    else
    {
      renderer.unloadTexture(nitroSprite);
    }
    float frontSpin = velocity;
    float rearSpin = velocity;
    // While accelerating, driven wheels spin at wheelSpeed; otherwise every wheel follows
    // velocity.
    if (acceleration > 0.0F) {
      if (driveType == 0)
      {
        frontSpin = wheelSpeed;
        rearSpin = wheelSpeed;
      }
      else if (driveType == 1)
      {
        rearSpin = wheelSpeed;
      }
      else
      {
        frontSpin = wheelSpeed;
      }
    }
    renderer.getSprite(bodySprite).setPosition(xOffset, yPosition);
    float f1 = carClass == 1 ? 0.37F : 0.31F;
    float f2 = carClass == 2 ? 0.27F : f1;
    // With acceleration 9 and exponent 0.31, the target tilt is about 1.98 - 1 = 0.98; class 1
    // uses 0.37 and class 2 uses 0.27.
    float f4 = (float)Math.pow(Math.abs(acceleration), f2) - 1.0F;
    if (acceleration < 0.0F) {
      f4 = -f4;
    }
    if ((Math.abs(acceleration) < 1.0F) || (wheelSpeed == 0.0F)) {
      f4 = 0.0F;
    }
    if (gearJustChanged) {
      f4 = Math.min(0.0F, f4);
    }
    // smooth the body tilt towards the target
    float maxStep = Math.max(1.0F, Math.abs(bodyTilt) * 2.0F);
    // Tilt grows toward a positive target by at most 0.3 per call and eases back by at most max(1,
    // 2·|tilt|) * 0.2; toward a rising negative target it moves at most 0.1.
    if ((f4 > 0.0F) && (f4 > bodyTilt)) {
      f4 = Math.min(0.3F, f4 - bodyTilt) + bodyTilt;
    } else if ((f4 >= 0.0F) && (f4 < bodyTilt)) {
      f4 = bodyTilt - Math.min(maxStep * 0.2F, bodyTilt - f4);
    } else if ((f4 < 0.0F) && (f4 < bodyTilt)) {
      f4 = bodyTilt - Math.min(maxStep * 0.2F, bodyTilt - f4);
    } else if ((f4 < 0.0F) && (f4 > bodyTilt)) {
      f4 = Math.min(0.1F, f4 - bodyTilt) + bodyTilt;
    }
    bodyTilt = f4;
    if ((gearJustChanged) && (bodyTilt == 0.0F)) {
      gearJustChanged = false;
    }
    renderer.getSprite(bodySprite).setRotation(-f4);
    renderer.getSprite(detailsSprite).setRotation(-f4);
    renderer.getSprite(diskFrontSprite).setPosition(diskFrontPos.x * scale + xOffset, yPosition + diskFrontPos.y * scale);
    // Angle step from wheel revolutions times the elapsed time.
    renderer.getSprite(diskFrontSprite).rotate(frontSpin / wheelCircumference * elapsed);
    if (renderer.getSprite(wheelFrontSprite) != null)
    {
      renderer.getSprite(wheelFrontSprite).setPosition(wheelFrontPos.x * scale + xOffset, yPosition + wheelFrontPos.y * scale);
      renderer.getSprite(wheelRearSprite).setPosition(wheelRearPos.x * scale + xOffset, yPosition + wheelRearPos.y * scale);
      renderer.getSprite(detailsSprite).setPosition(xOffset, yPosition);
    }
    renderer.getSprite(diskRearSprite).setPosition(diskRearPos.x * scale + xOffset, yPosition + diskRearPos.y * scale);
    renderer.getSprite(diskRearSprite).rotate(rearSpin / wheelCircumference * elapsed);
    // Above 50 on the getSpeedKmh scale the disks switch to the blurred texture.
    renderer.getSprite(diskFrontSprite).setTexture(getSpeedKmh() > 50.0F ? diskBlurTexture : diskTexture);
    renderer.getSprite(diskRearSprite).setTexture(getSpeedKmh() > 50.0F ? diskBlurTexture : diskTexture);
    float f6 = renderer.findTexture(bodyTexture).getTextureWidth();
    float f7 = renderer.findTexture(bodyTexture).getTextureHeight();
    if (nitroActive)
    {
      renderer.getSprite(nitroSprite).setSmooth(false);
      // Pivots the flame around the body center so it tilts with the body.
      renderer.getSprite(nitroSprite).setPivot(renderer.getSprite(bodySprite).getX() + f6 / 2.0F, f7 / 2.0F + renderer.getSprite(bodySprite).getY());
      renderer.getSprite(nitroSprite).setRotation(-f4);
    }
    if (f6 == 0.0F)
    {
      renderer.unloadTexture(shadowSprite);
      return;
    }
    Shape sprite = renderer.getSprite(shadowSprite);
    sprite.setVisible(true);
    // A 280-wide body keeps the shadow at the car's own scale.
    sprite.setScale(scale * f6 / 280.0F);
    sprite.setCentered(1);
    sprite.setAnchor(2);
    float shadowX = (f6 / 2.0F + 2.0F) * scale + xOffset;
    float baseY = yPosition;
    sprite.setPosition(shadowX, (f6 * 4.0F / 280.0F + (wheelFrontPos.y + 55 + 32)) * scale + baseY);
  }
  
  private float computeAcceleration(float rpm, float force, int gearIndex)
  {
    // Divides force by the road speed that rpm gives in that gear, then by weight: 128112 at 6000
    // rpm, ratio 2, final 3.5 and circumference 2 gives about 3.15; rpm must be above zero.
    return force / (rpm / gearRatios[gearIndex] / finalDrive / 60.0F * wheelCircumference) / getTotalWeight();
  }
  
  public final boolean hasNextGear()
  {
    return gear < gearRatios.length - 1;
  }
  
  /**
   * Two phases: the first call only sets shifting, which zeroes torque; updateDrive counts
   * shiftTimer and calls again until the delay has passed, and then the gear steps up unless
   * already in top gear.
   */
  public final void shiftUp()
  {
    if (shiftTimer < shiftDelay)
    {
      shifting = true;
      return;
    }
    shifting = false;
    shiftTimer = 0;
    if (gear < gearRatios.length - 1)
    {
      gear++;
      gearJustChanged = true;
      gearBump = true;
      redlineWarning = false;
    }
  }
  
  /**
   * Immediate, with no shift delay.
   */
  public final void shiftDown()
  {
    if (gear > 0)
    {
      gear--;
      gearJustChanged = true;
      gearBump = true;
    }
  }
  
  public final void truncateRaceTime()
  {
    // Drops the fractional milliseconds.
    raceTime = ((int)raceTime);
  }
  
  public final int getRaceTime()
  {
    // Adds 0.1 before truncating, so 11999.95 reports 12000.
    return (int)(raceTime + 0.1F);
  }
  
  public final float getTime100()
  {
    return time100;
  }
  
  public final float getTime60()
  {
    return time60;
  }
  
  public final float getMaxCurveRpm()
  {
    return scaledTorqueCurve[(scaledTorqueCurve.length - 1)].x;
  }
  
  public final float getPeakSpeedKmh()
  {
    return topVelocity * 3600.0F / 1600.0F;
  }
  
  public final float getSpeedKmh()
  {
    return velocity * 3600.0F / 1600.0F;
  }
  
  public final String getCarName()
  {
    return carName;
  }
  
  public final String getWheelTexture()
  {
    return wheelTexture;
  }
  
  public final Point getDiskFront()
  {
    return diskFrontPos;
  }
  
  public final Point getDiskRear()
  {
    return diskRearPos;
  }
  
  public static int getNextLevelPrice(int level)
  {
    // Reads index level + 1, so level must be below 10.
    return LEVEL_PRICES[(level + 1)];
  }
  
  public static int getLevelForPrice(int value)
  {
    int i2 = 0;
    // 60000 gives level 2; exactly 50000 gives 1, since thresholds must be strictly below;
    // anything above 9999999 gives 10.
    for (int i3 = 0; (i3 < LEVEL_PRICES.length) && (value > LEVEL_PRICES[i3]); i3++) {
      i2 = i3;
    }
    return i2;
  }
  
  public final int getLevel()
  {
    int i1 = getTotalPrice();
    int i2 = 0;
    for (int i3 = 0; (i3 < LEVEL_PRICES.length) && (i1 > LEVEL_PRICES[i3]); i3++) {
      i2 = i3;
    }
    return i2;
  }
  
  // base price plus the cost of every upgrade above the factory level
  public final int getTotalPrice()
  {
    int i1 = 0;
    int i2 = 0;
    for (int level : upgrades)
    {
      // Levels up to the factory level cost nothing: factory 1 and current 3 add the rates for
      // levels 2 and 3 of that slot.
      for (int i4 = 0; i4 <= level; i4++) {
        if (baseUpgrades[i1] < i4) {
          i2 = (int)(i2 + UpgradeTable.scaledRate(price, i1, i4));
        }
      }
      i1++;
    }
    return i2 + price;
  }
  
  public final int getPrice()
  {
    return price;
  }
  
  public final int getTierImage()
  {
    return tierImage;
  }
  
  public final void setWeight(int w)
  {
    weight = w;
  }
  
  public final String getCarTitle()
  {
    return carTitle;
  }
  
  /**
   * Drops the first word, shortens known words, and cuts the rest at 30 characters plus "..."; a
   * title with no space throws inside the try and returns the unknown-name string.
   */
  public final String getShortCarName()
  {
    String[] arrayOfString;
    try
    {
      arrayOfString = carTitle.substring(carTitle.indexOf(" ")).replace("Martin ", "").replace("Romeo ", "").replace("SuperVeloce", "SV").replace("Superleggera", "SL").trim().split(" ");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return GameView.getStringResource(R.string.TXT_UNKNOWN);
    }
    String str = arrayOfString[0];
    int i1 = arrayOfString[0].length();
    for (int i2 = 1; i2 < arrayOfString.length; i2++)
    {
      i1 += arrayOfString[i2].length() + 1;
      if (i1 >= 30)
      {
        // Fills the remaining space with the start of the word so the text before "..." is exactly
        // 30 characters.
        str = str + " " + arrayOfString[i2].substring(0, 30 - str.length() - 1) + "...";
        break;
      }
      str = str + " " + arrayOfString[i2];
    }
    return str;
  }
  
  public final int getCarId()
  {
    return carId;
  }
  
  public final float getQuarterMileTime()
  {
    return quarterMileTime;
  }
  
  public final float getXOffset()
  {
    return xOffset;
  }
  
  public final boolean hasTurbo()
  {
    return upgrades[1] > 1;
  }
  
  public final boolean hasBrakes()
  {
    return upgrades[3] > 1;
  }
  
  public final void setUpgrade(int i1, int level)
  {
    // Slot index must be 0 to 5; bonuses are rebuilt at once.
    upgrades[i1] = level;
    recalculate();
  }
  
  public final void setUpgrades(int[] p1)
  {
    // More than six entries would overrun upgrades.
    for (int i1 = 0; i1 < p1.length; i1++) {
      upgrades[i1] = p1[i1];
    }
    recalculate();
  }
  
  public final void setUpgradePoints(ArrayList points)
  {
    for (int i1 = 0; i1 < points.size(); i1++) {
      upgrades[((Point)points.get(i1)).x] = ((Point)points.get(i1)).y;
    }
    recalculate();
  }
  
  public final float getVelocity()
  {
    return velocity;
  }
  
  public final float getAcceleration()
  {
    return acceleration;
  }
  
  public final int getReactionTime()
  {
    return reactionTime;
  }
  
  public final void setReactionTime(int ms)
  {
    reactionTime = ms;
  }
  
  /**
   * Easy opponents lose a tenth of their engine output.
   */
  public final void applyHandicap()
  {
    efficiency *= 0.9F;
    recalculate();
  }
  
  /**
   * Clean means the rev limiter was never hit after the start.
   */
  public final boolean isCleanRun()
  {
    return !overRevved;
  }
  
  public final int getGearIndex()
  {
    return gear;
  }
  
  public final float getRpm()
  {
    return rpm;
  }
  
  /**
   * Floors at 800 and, when a value above redline arrives after the last window has ended, opens a
   * new limiter window of 10 to 14 ms. Within an active window, values above redline pass
   * unchanged.
   */
  public final void setRpm(float val)
  {
    if (val < 800.0F) {
      val = 800.0F;
    }
    // rev limiter
    if ((val > redline) && (limiterUntil < elapsedTime))
    {
      limiterUntil = (elapsedTime + 10L + elapsedTime % 5L);
      limiterActive = true;
      if (rpm <= redline) {
        // Coming from at or below redline, rpm is pulled back 30 to 49 under redline.
        val = redline - 30.0F - elapsedTime % 20L;
      }
      float f1 = redline + 1000.0F;
      // Caps rpm just under redline + 1000 rounded to the nearest thousand: redline 6999 and 7299
      // both cap at 7999.
      if (f1 % 1000.0F > 500.0F) {
        f1 += 1000.0F;
      }
      float f2 = f1 - f1 % 1000.0F;
      if (val >= f2) {
        val = f2 - 1.0F;
      }
      // Flags are raised only once the race clock is running.
      if (raceTime > 0.0F)
      {
        redlineWarning = true;
        overRevved = true;
      }
    }
    rpm = val;
  }
  
  public final float getRedline()
  {
    return redline;
  }
  
  public final float getTractionForce()
  {
    float f2 = getGripFactor() * 9.81F;
    float f3 = (getTotalWeight() - getAirDrag()) * f2;
    // Type 0 takes min(wt, 0.5) + min(1 - wt, 0.5), so 0.7 gives 0.8; type 1 takes 1 - wt, and
    // others take wt.
    return (driveType == 0 ? Math.min(weightTransfer, 0.5F) + Math.min(1.0F - weightTransfer, 0.5F) : driveType == 1 ? 1.0F - weightTransfer : weightTransfer) * f3 * wheelDiameter;
  }
  
  @Override
  public final int compareTo(Object another)
  {
    // Orders cars by catalog price; any other object type fails the cast.
    return new Integer(price).compareTo(new Integer(((Car)another).price));
  }
  
  public final float getGearRatio()
  {
    // Returns the final drive ratio.
    return finalDrive;
  }
  
  public final void setFinalDrive(float finalDrive)
  {
    this.finalDrive = finalDrive;
  }
  
  public final float[] getGearRatios()
  {
    return gearRatios;
  }
  
  public final void setGearRatios(float[] ratios)
  {
    // Stores the given array itself; gearRanges reflects it only after computeGearRanges runs
    // again.
    gearRatios = ratios;
  }
  
  public final String getBodySpriteName()
  {
    return bodySprite;
  }
  
  public final int getNitroDuration()
  {
    return nitroDuration;
  }
  
  public final void setNitroDuration(int nitroDuration)
  {
    this.nitroDuration = nitroDuration;
  }
  
  public final float getBodyScaleX()
  {
    return bodyScaleX;
  }
  
  public final float getBodyScaleZ()
  {
    return bodyScaleZ;
  }
  
  public final float getBodyScaleY()
  {
    return bodyScaleY;
  }
  
  public final float getDiskScaleX()
  {
    return diskScaleX;
  }
  
  public final float getDiskScaleZ()
  {
    return diskScaleZ;
  }
  
  public final float getDiskScaleY()
  {
    return diskScaleY;
  }
  
  public final void setBodyScale(float k3, float k4, float k5)
  {
    // Used only when loadGraphics next creates the textures.
    bodyScaleX = k3;
    bodyScaleZ = k4;
    bodyScaleY = k5;
  }
  
  public final void setDiskScale(float n3, float n4, float n5)
  {
    diskScaleX = n3;
    diskScaleZ = n4;
    diskScaleY = n5;
  }
  
  public final boolean isNitroReady()
  {
    return nitroAvailable;
  }
  
  public final void clearNitroReady(boolean p1)
  {
    // The argument is ignored.
    nitroAvailable = false;
  }
  
  public final int getDriveType()
  {
    return driveType;
  }
  
  /**
   * Eases smoke intensity toward the slip amount, moves and fades existing puffs, and emits a new
   * one from the smoke wheel in a ring of five sprites. It relies on the sprites loadGraphics
   * created with the smoke setting on.
   */
  public final void updateSmoke(Renderer renderer, long tack)
  {
    float f3 = 0.05F;
    if ((smokeLevel >= 0) && (PreferenceStore.isSmokeEnabled()))
    {
      float f2 = getSlipAmount();
      float f1 = f2 - smokeIntensity;
      if ((f1 < 0.05F) && (f2 > 0.0F)) {
        f1 = 0.05F;
      }
      if (smokeLevel <= 0) {
        f3 = 0.15F;
      }
      if (f1 > 0.15F) {
        f1 = 0.15F;
      }
      if (((f2 > 0.0F) && (smokeIntensity < f2)) || (smokeIntensity > f2)) {
        // With no slip, intensity decays by intensity * tack / 200: 0.3 over 20 ms becomes 0.27.
        smokeIntensity = (tack * f1 / (f1 > 0.0F ? 350.0F : 200.0F) + smokeIntensity);
      }
      if (smokeIntensity > 0.3F) {
        smokeIntensity = 0.3F;
      }
      smokeWheelSprite = (driveType == 1 ? wheelRearSprite : wheelFrontSprite);
      if (driveType == 0) {
        // Picks the rear wheel with probability 1 - weightTransfer, so 0.7 gives 30%.
        smokeWheelSprite = (Math.random() > weightTransfer ? wheelRearSprite : wheelFrontSprite);
      }
      // move and fade existing puffs
      for (int i1 = 0; i1 < 5; i1++)
      {
        Shape sprite = renderer.getSprite(smokeSprites[i1]);
        if (sprite != null) {
          // Puffs are hidden once past x -800 or 3000 ms old.
          if ((sprite.getX() > -800.0F) && (smokeAges[i1] < 3000))
          {
            sprite.setScale(Math.min(2.0F, sprite.getScale() + 0.6F * (smokeLevel / 4.0F + 1.0F) * tack / 1000.0F));
            sprite.setPosition(sprite.getX() - tack * (wheelSpeed * 40.0F + 90.0F - (float)Math.sqrt(smokeAges[i1])) / 1000.0F - (lastSmokeXOffset - xOffset), renderer.getSprite(wheelFrontSprite).getY() + renderer.getSprite(wheelFrontSprite).getHeight() - sprite.getHeight() / 8.0F + 50.0F * sprite.getScale());
            // Alpha reaches 1 at 200 ms and 0 at 600 ms.
            sprite.setAlpha(1.0F - (smokeAges[i1] - 200.0F) / 400.0F);
            smokeAges[i1] = ((int)(smokeAges[i1] + tack));
          }
          else
          {
            sprite.setVisible(false);
          }
        }
      }
      lastSmokeXOffset = xOffset;
      // emit a new puff
      if ((smokeIntensity > f3) && (SystemClock.elapsedRealtime() - lastSmokeTime > (100 / (smokeLevel + 1) + (int)(Math.random() * 80.0D)) * (redline - rpm / 2.0F) / redline))
      {
        // Wraps the ring; after loadGraphics the counter already sits at 5 or more.
        if (smokeIndex >= 5) {
          smokeIndex = 0;
        }
        Shape sprite = renderer.getSprite(smokeSprites[smokeIndex]);
        sprite.setScale(Math.min(2.0F, ((smokeIntensity - f3) * 4.0F + 0.2F) * (0.9F + smokeLevel / 5.0F + (float)Math.random() / 3.0F)));
        sprite.setPosition(renderer.getSprite(smokeWheelSprite).getX() - sprite.getWidth() + 60.0F * sprite.getScale(), renderer.getSprite(smokeWheelSprite).getY() + renderer.getSprite(smokeWheelSprite).getHeight() - sprite.getHeight() / 8.0F + 50.0F * sprite.getScale());
        sprite.setAlpha(1.0F);
        sprite.setVisible(true);
        smokeAges[smokeIndex] = 0;
        smokeIndex += 1;
        lastSmokeTime = SystemClock.elapsedRealtime();
      }
    }
  }
  
  public final float getDistance()
  {
    return distance;
  }
  
  public final String getBrand()
  {
    return brand;
  }
  
  public final int getPriceValue()
  {
    for (int i1 = 0; i1 < ids32.length; i1++) {
      if (carId == ids32[i1]) {
        return price;
      }
    }
    // With tierImage 1000 this gives 25000; a car in neither id list gets 0.
    return (int)(tierImage * 25.0F);
  }
  
  public final boolean isPremiumBrand()
  {
    // True for three brand strings or car id 64.
    return (brand.equals("CM")) || (brand.equals("Dodge")) || (brand.equals("AM")) || (carId == 64);
  }
}
