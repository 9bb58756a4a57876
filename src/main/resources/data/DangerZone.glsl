// Danger zone: yellow and black warning stripes drift across the frame.
#define PROCESSING_TEXTURE_SHADER

uniform sampler2D texture;
uniform float time;

varying vec4 vertColor;
varying vec4 vertTexCoord;

void main() {
  vec4 col = texture2D(texture, vertTexCoord.st) * vertColor;
  float band = step(0.5, fract((gl_FragCoord.x + gl_FragCoord.y) / 40.0 + time * 0.5));
  vec3 stripe = mix(vec3(1.0, 0.8, 0.0), vec3(0.0), band);
  gl_FragColor = vec4(mix(col.rgb, stripe, 0.4), col.a);
}
