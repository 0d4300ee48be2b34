package org.r.lwm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Renders a TV multiblock as one screen, drawn only by its bottom-left block so each screen is
 * drawn once per frame.
 */
public class TvBlockEntityRenderer implements BlockEntityRenderer<TvBlockEntity> {

    private static final ResourceLocation SCREEN_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");

    public TvBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public boolean shouldRenderOffScreen(TvBlockEntity blockEntity) {
        return true; // Ensure it renders even if the origin block is out of camera view but the screen is on-screen
    }

    @Override
    public int getViewDistance() {
        return 256; // Allow TVs to be seen from very far away
    }

    @Override
    public AABB getRenderBoundingBox(TvBlockEntity blockEntity) {
        return AABB.INFINITE; // Multiblocks can extend far, prevent frustum culling
    }

    @Override
    public void render(TvBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        
        if (blockEntity.getBlockState() == null) return;
        if (!blockEntity.getBlockState().hasProperty(TvBlock.FACING)) return;

        Level level = blockEntity.getLevel();
        BlockPos targetPos = blockEntity.getBlockPos();
        Direction facing = blockEntity.getBlockState().getValue(TvBlock.FACING);

        Direction screenUp, screenRight;
        // Maps the facing to the in-world directions of screen up and right; floor and ceiling TVs
        // use north or south as up.
        switch (facing) {
            case UP -> { screenUp = Direction.NORTH; screenRight = Direction.EAST; }
            case DOWN -> { screenUp = Direction.SOUTH; screenRight = Direction.EAST; }
            default -> { screenUp = Direction.UP; screenRight = facing.getCounterClockWise(); }
        }
        Direction screenLeft = screenRight.getOpposite();
        Direction screenDown = screenUp.getOpposite();

        // Guess the multiblock dimensions
        // Find bottom-left corner by moving left and down
        BlockPos corner = targetPos;
        boolean movedCorner = true;
        int safety = 0;
        // Each pass can step one block left and one block down, so a 9x9 screen needs at most 18
        // passes to reach its corner.
        while (movedCorner && safety < 18) { // Max size is 9x9, so 9+9=18 is safe
            movedCorner = false;
            if (isTV(level, corner.relative(screenLeft), facing)) {
                corner = corner.relative(screenLeft);
                movedCorner = true;
            }
            if (isTV(level, corner.relative(screenDown), facing)) {
                corner = corner.relative(screenDown);
                movedCorner = true;
            }
            safety++;
        }

        // Determine dimensions relative to bottom-left corner going right/up
        int gridWidth = 1;
        // Width counts only the unbroken run along the bottom row from the corner, capped at 9.
        while (gridWidth < 9 && isTV(level, corner.relative(screenRight, gridWidth), facing)) {
            gridWidth++;
        }
        int gridHeight = 1;
        // Height counts only the unbroken run up the left column from the corner, capped at 9.
        while (gridHeight < 9 && isTV(level, corner.relative(screenUp, gridHeight), facing)) {
            gridHeight++;
        }
        
        // Identify which slice this blockEntity corresponds to
        int relX = -1;
        int relY = -1;
        // The break leaves only the inner loop; no second match is possible because each grid cell
        // is a distinct position.
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                if (corner.relative(screenRight, x).relative(screenUp, y).equals(targetPos)) {
                    relX = x;
                    relY = y;
                    break;
                }
            }
        }
        
        // Ensure this is an origin block to prevent double rendering
        boolean isOrigin = (relX == 0 && relY == 0) || (relX == -1 && relY == -1);
        
        // Fallback for missing multiblocks: if we couldn't determine it's a slice, just render the single block.
        if (!isOrigin) return;
        // In this fallback, mode and palette still come from the block entity at the corner, not
        // from this block.
        if (relX == -1) { gridWidth = 1; gridHeight = 1; }

        if (level == null || !(level.getBlockEntity(corner) instanceof TvBlockEntity originBE)) return;

        // Every path after this push reaches a popPose below; the early returns above happen
        // before it.
        poseStack.pushPose();
        
        // Move the origin of the PoseStack to the exact center of the targetPos block
        poseStack.translate(0.5, 0.5, 0.5);

        // Determine lighting face normal so shader shading uses the correct face side (prevents pitch black due to 0,0,0 normals)
        float nx = 0, ny = 0, nz = 0;
        switch (facing) {
            case UP -> { ny = 1; }
            case DOWN -> { ny = -1; }
            case NORTH -> { nz = -1; }
            case SOUTH -> { nz = 1; }
            case WEST -> { nx = -1; }
            case EAST -> { nx = 1; }
        }

        // Apply cardinal rotations
        switch (facing) {
            case UP -> poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f));
            case DOWN -> poseStack.mulPose(Axis.XP.rotationDegrees(90.0f));
            case NORTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0f));
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(0.0f));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(-90.0f));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0f));
        }

        // Move to the front face of the block (0.501 guarantees it's always in front of concrete)
        poseStack.translate(0.0f, 0.0f, 0.501f);

        // Shift to the center of the whole multiblock screen
        poseStack.translate((gridWidth - 1) * 0.5f, (gridHeight - 1) * 0.5f, 0.0f);
        
        // Scale by the multiblock dimensions
        poseStack.scale(gridWidth, gridHeight, 1.0f);
        
        // --- Render Black Background ---
        int FULL_LIGHT = 15728880;
        // White texture, so the vertex colour alone sets each quad's colour.
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityTranslucent(SCREEN_TEXTURE));
        Matrix4f matrix = poseStack.last().pose();
        
        // Base rectangle spanning -0.5 to 0.5 in local slice coordinates
        addQuad(buffer, matrix, -0.5f, -0.5f, 0.5f, 0.5f, 0.0f, 0.0f, 0.0f, 1.0f, FULL_LIGHT, packedOverlay, nx, ny, nz);

        // --- Render Radar Pixels ---
        // Check if this TV is set to velocity mode. Check reflectivity otherwise.
        boolean isVel = originBE.getMode() != TornadoTrackerScreen.RadarMode.REFLECTIVITY;
        
        ColorPalette activePalette = originBE.getColorPalette();
        Map<Long, Float> activeMap = isVel ? TornadoTrackerEvent.VELOCITY_MAP : TornadoTrackerEvent.REFLECTIVITY_MAP;
        
        if (activeMap != null && !activeMap.isEmpty()) {
            int res = TornadoTrackerEvent.RADAR_RESOLUTION;
            // Keys pack the two shifted indices into one long. With res = 10: stride 21, dx = dz =
            // -10 gives xi = zi = 1 and key 22. xi never reaches stride, so keys do not collide.
            int stride = res * 2 + 1;
            // 2 * res cells span the unit width. res = 10 gives 20 cells of 0.05.
            float pixelSize = 0.5f / res; // Global grid step size

            poseStack.translate(0, 0, 0.005f); // Slight Z forward push to avoid z-fighting
            // The matrix must be read again after the translate, or pixels would lie in the
            // background's plane.
            Matrix4f pixelMatrix = poseStack.last().pose();
            
            for (int dx = -res; dx < res; dx++) {
                for (int dz = -res; dz < res; dz++) {
                    int xi = dx + res + 1;
                    int zi = dz + res + 1;
                    long key = xi + (long) zi * stride;

                    Float val = activeMap.get(key);
                    if (val == null) continue;

                    if (isVel) {
                        Float refVal = TornadoTrackerEvent.REFLECTIVITY_MAP != null ? TornadoTrackerEvent.REFLECTIVITY_MAP.get(key) : null;
                        // Velocity is shown only where reflectivity exceeds 0.08 at the same cell.
                        if (refVal == null || refVal <= 0.08f) {
                            continue;
                        }
                    }

                    float[] rgba = resolveColor(val, isVel, activePalette);
                    if (rgba[3] <= 0.0f) continue;

                    // Compute local slice bounds of this point
                    float px = (float) dx / res * 0.5f;
                    // Negated so that increasing dz moves down the screen; py is the cell's lower edge.
                    float py = -((float) (dz + 1) / res) * 0.5f;

                    addQuad(buffer, pixelMatrix, px, py, px + pixelSize, py + pixelSize,
                            rgba[0], rgba[1], rgba[2], rgba[3], FULL_LIGHT, packedOverlay, nx, ny, nz);
                }
            }
        }
        poseStack.popPose();
    }

    /**
     * Only TVs with the same facing join a screen. With no level, scans stop at a 1x1 screen.
     */
    private boolean isTV(Level level, BlockPos pos, Direction facing) {
        if (level == null) return false;
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof TvBlock && state.hasProperty(TvBlock.FACING) && state.getValue(TvBlock.FACING) == facing;
    }

    private float[] resolveColor(float val, boolean isVel, ColorPalette palette) {
        // -999 is treated as no data; both it and near-zero reflectivity give a transparent result
        // that the caller skips.
        if (val == -999.0f || (val <= 0.01f && !isVel)) return new float[]{0, 0, 0, 0};

        int colorIndex;
        if (isVel) {
            final float VMAX = 25.0f;
            float normalized = Math.max(-1.0f, Math.min(1.0f, val / VMAX));
            // Clamped to ±25 and mapped onto 20 colours: 0 gives index 9, and +25 or more gives
            // 19.
            colorIndex = (int) (((normalized + 1.0f) / 2.0f) * 19.0f);
        } else {
            // Reflectivity from 5 to 85 dBZ maps onto indices 0 to 19. For example, 0.5 gives 37.5
            // dBZ and index 7.
            float dbzVal = val * 75f;
            if (dbzVal < 5.0f) return new float[]{0, 0, 0, 0};
            float normalized = Math.max(0.0f, Math.min(1.0f, (dbzVal - 5.0f) / 80.0f));
            colorIndex = (int) (normalized * 19.0f);
        }
        colorIndex = Math.max(0, Math.min(19, colorIndex));

        // Palette arrays need at least 20 entries.
        int colorInt = isVel ? palette.velocity[colorIndex] : palette.reflectivity[colorIndex];
        
        // Read as 0xRRGGBB; any alpha byte is ignored.
        float r = ((colorInt >> 16) & 0xFF) / 255.0f;
        float g = ((colorInt >> 8) & 0xFF) / 255.0f;
        float b = (colorInt & 0xFF) / 255.0f;
        return new float[]{r, g, b, 1.0f}; // fully opaque tiles on top of background
    }

    /**
     * Vertices run counter-clockwise seen from +Z, so the quad faces out of the screen. V is
     * flipped to match texture rows.
     */
    private void addQuad(VertexConsumer buffer, Matrix4f matrix, float x1, float y1, float x2, float y2, float r, float g, float b, float a, int packedLight, int packedOverlay, float nx, float ny, float nz) {
        buffer.addVertex(matrix, x1, y1, 0.0f).setColor(r, g, b, a).setUv(0.0f, 1.0f).setOverlay(packedOverlay).setLight(packedLight).setNormal(nx, ny, nz);
        buffer.addVertex(matrix, x2, y1, 0.0f).setColor(r, g, b, a).setUv(1.0f, 1.0f).setOverlay(packedOverlay).setLight(packedLight).setNormal(nx, ny, nz);
        buffer.addVertex(matrix, x2, y2, 0.0f).setColor(r, g, b, a).setUv(1.0f, 0.0f).setOverlay(packedOverlay).setLight(packedLight).setNormal(nx, ny, nz);
        buffer.addVertex(matrix, x1, y2, 0.0f).setColor(r, g, b, a).setUv(0.0f, 0.0f).setOverlay(packedOverlay).setLight(packedLight).setNormal(nx, ny, nz);
    }
}
